#!/usr/bin/perl
# Rewrites the library resources copied by aapt.sh, in place, into the form that Debian's aapt v1
# (API 29) reads.  Usage: filter-res.pl <android-attrs.txt> <compat_attrs.xml to write> <libres dir>
use strict;
use warnings;
use File::Find;

my ($attrs_file, $compat_file, $root) = @ARGV;
open my $fh, '<', $attrs_file or die "$attrs_file: $!";
my %known = map { chomp; ($_ => 1) } <$fh>;
close $fh;

my @files;
find(sub { push @files, $File::Find::name if /\.xml$/ }, $root);

sub slurp { local $/; open my $f, '<', $_[0] or die "$_[0]: $!"; my $t = <$f>; close $f; $t }

# <macro> (aapt2 only): collect every definition, to be inlined where it is used
my %macro;
for my $file (@files) {
    my $text = slurp($file);
    while ($text =~ /<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/gs) { $macro{$1} = $2; }
}

my %renamed;
for my $file (@files) {
    my $text = slurp($file);
    my $orig = $text;
    my $values = $file =~ m{/values[^/]*/[^/]+$};

    $text =~ s/<macro\s+name="[^"]+"\s*>.*?<\/macro>\s*//gs;
    $text =~ s/\@macro\/([A-Za-z0-9_.]+)/exists $macro{$1} ? $macro{$1} : "\@macro\/$1"/ge for 1 .. 3;

    # attributes of API > 29: dropped from styles and views, renamed to a local attr in styleables
    $text =~ s{(<declare-styleable\b.*?</declare-styleable>)}{
        my $s = $1;
        $s =~ s/(<attr\b[^>]*?name="android:[^"]+")\s+format="[^"]*"/$1/g;
        $s =~ s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)/$1$2/g;
        $s =~ s{name="android:([A-Za-z0-9_]+)"}{ $known{$1} ? "name=\"android:$1\"" : do { $renamed{$1} = 1; "name=\"android_$1\"" } }ge;
        $s
    }gse;
    $text =~ s{<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?(?:/>|>.*?</item>)\s*}{ $known{$1} ? $& : '' }gse;
    $text =~ s{\s+android:([A-Za-z0-9_]+)="[^"]*"}{ $known{$1} ? $& : '' }ge;

    if ($values) {
        $text =~ s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        $text =~ s/<dimen\s+name="([^"]+)"\s*>([^<]*%)<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
    } else {
        $text =~ s/="\@id\//="\@+id\//g;
    }

    if ($text ne $orig) {
        open my $o, '>', $file or die "$file: $!";
        print $o $text;
        close $o;
    }
}

open my $c, '>', $compat_file or die "$compat_file: $!";
print $c qq{<?xml version="1.0" encoding="utf-8"?>\n<resources>\n};
print $c qq{    <attr name="android_$_" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n}
    for sort keys %renamed;
print $c "</resources>\n";
close $c;
