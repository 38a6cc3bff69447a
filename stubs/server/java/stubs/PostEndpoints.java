/*
 * Endpoints of the backend stand-in for posts: the post screen (chatactivities.PostActivityNew: post info
 * with its latest comments, follow and like states and their updates, presence), its comments
 * (chatactivities.CommentActivity: paged list, comment and reply, pushed to the post's other users as
 * USERForwardToPost./USERForwardToPostReply.), and the feed's Retrofit calls (fblikepost: posts, like,
 * comments, new post, report), and the root CreatePost's upload. Both screens share one list of posts,
 * kept here per backend.
 */
package stubs;

import static stubs.Endpoints.array;
import static stubs.Endpoints.legacy;
import static stubs.Endpoints.obj;
import static stubs.Endpoints.tokenOf;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one list of posts and one follow map per backend, which register keeps in ALL and of looks
 * up again, and answers the post screen, comment list and feed endpoints from them, with users
 * looked up in the backend's Store. Post ids count up from one in the order that addPost adds
 * them, and votes are kept per e-mail as 1 or 2. A comment goes out as a push to the post's owner,
 * the users present in the post and the earlier writers, except its sender, and only to those that
 * have a token.
 */
public final class PostEndpoints {
    /** Comments per page of getCommentsList.php; comments in the post screen's preview. */
    static final int PAGE = 10, PREVIEW = 3;

    /** A post: type "0" image, "1" video (the post screen), "image" (the feed); votes 1 like, 2 dislike. */
    public static final class Post {
        public final int id;
        public final String owner;
        public String name = "", desc = "", type = "0", mediaName = "", created = "";
        public byte[] media = new byte[0];
        public float rate;
        public final Map<String, Integer> votes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<String> present = new LinkedHashSet<>();
        public final List<String> reports = new ArrayList<>();

        Post(int id, String owner) {
            this.id = id;
            this.owner = owner;
        }

        int count(int vote) {
            return (int) votes.values().stream().filter(v -> v == vote).count();
        }
    }

    /** A comment, or a reply quoting another comment's writer and text. */
    public static final class Comment {
        public final String email, text, textColor, replyName, replyText, created;

        public Comment(String email, String text, String textColor, String replyName, String replyText) {
            this.email = email;
            this.text = text;
            this.textColor = textColor;
            this.replyName = replyName;
            this.replyText = replyText;
            this.created = now();
        }
    }

    private static final Map<Backend, PostEndpoints> ALL = new HashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    /** owner e-mail -> the e-mails that follow the owner. */
    public final Map<String, Set<String>> follows = new LinkedHashMap<>();
    private final Store store;

    private PostEndpoints(Store store) {
        this.store = store;
    }

    /** The posts of a backend (a test adds the posts of its second user here). */
    public static PostEndpoints of(Backend backend) {
        return ALL.get(backend);
    }

    public Post addPost(String owner, String type, String name, String desc, byte[] media) {
        Post post = new Post(posts.size() + 1, owner);
        post.type = type;
        post.name = name;
        post.desc = desc;
        post.media = media == null ? new byte[0] : media;
        post.mediaName = media == null || media.length == 0 ? "" : "post" + post.id + ".jpg";
        post.created = now();
        posts.put(post.id, post);
        if (post.media.length > 0) {
            store.files.put("uploads/" + post.mediaName, post.media);
        }
        return post;
    }

    static String now() {
        return java.time.LocalDateTime.now(java.time.ZoneOffset.UTC).withNano(0).toString().replace('T', ' ');
    }

    static void register(Backend backend) {
        PostEndpoints p = new PostEndpoints(backend.store);
        ALL.put(backend, p);
        Store store = backend.store;

        // PostActivityNew.loadPostInfo (postID, sub_email, postowner) -> ResponseHandler (post): postinitials
        // {likecount, commentcount, followstatus, subLikeStatus, postcomments[latest], postdata[{...}], postmedia}
        backend.on("user_getPostInfoDevRatMod.php", r -> {
            Post post = p.post(r.get("postID"));
            if (post == null) {
                return obj("qstatus", "failed").toString();
            }
            Store.User owner = store.userWithEmail(post.owner);
            String email = r.get("sub_email", "");
            return obj("postinitials", obj("likecount", String.valueOf(post.count(1)),
                    "commentcount", String.valueOf(post.comments.size()),
                    "followstatus", p.following(email, post.owner), "subLikeStatus", String.valueOf(post.votes.getOrDefault(email, 0)),
                    "postcomments", array(p.rows(post.comments.subList(Math.max(0, post.comments.size() - PREVIEW), post.comments.size()))),
                    "postdata", array(List.of(obj("postname", post.name, "postdesc", post.desc, "postowner", post.owner,
                            "posttype", post.type, "name", legacy(owner.name), "rank", String.valueOf(owner.rank),
                            "activitylevel", String.valueOf(owner.activityLevel), "device_id", owner.deviceId,
                            "postrate", String.valueOf(post.rate)))),
                    "postmedia", Base64.getEncoder().encodeToString(post.media))).toString();
        });

        // PostClickListener 0 (JSON: postid, sub_email, postowner) -> PostActivityCallbacks 2: followstatus.followstatus
        backend.on("getPostFollowStatus.php", r -> obj("followstatus",
                obj("followstatus", p.following(r.get("sub_email", ""), r.get("postowner", "")))).toString());
        // PostActivityNew.setFollowStatus (sub_email, postID, postowner, followstatus) -> PostActivityCallbacks 6
        backend.on("updateFollowStatus.php", r -> {
            String owner = r.get("postowner", "");
            if (store.user(r.get("sub_email")) == null || owner.isEmpty() || owner.equals(r.get("sub_email"))) {
                return obj("followstatus", obj("qstatus", "failed")).toString();
            }
            Set<String> followers = p.follows.computeIfAbsent(owner, o -> new LinkedHashSet<>());
            if ("1".equals(r.get("followstatus"))) {
                followers.add(r.get("sub_email"));
            } else {
                followers.remove(r.get("sub_email"));
            }
            return obj("followstatus", obj("followstatus", p.following(r.get("sub_email"), owner))).toString();
        });

        // PostClickListener 1 (JSON: postid, sub_email) -> PostActivityCallbacks 4: {mylikes, subLikeStatus}
        backend.on("getPostLikesDisLikesAndSubStatus.php", r -> p.likes(p.post(r.get("postid")), r.get("sub_email", "")));
        // PostActivityNew.setLikeStatus (sub_email, postID, subLikeStatus 1 like / 0 none) -> PostActivityCallbacks 8
        backend.on("updateSubStatusLikeDislike.php", r -> {
            Post post = p.post(r.get("postID"));
            String email = r.get("sub_email", "");
            if (post != null && store.user(email) != null) {
                int status = r.getInt("subLikeStatus", 0);
                if (status == 0) {
                    post.votes.remove(email);
                } else {
                    post.votes.put(email, status);
                }
            }
            return p.likes(post, email);
        });

        // CommentActivity.loadComments (postID, email, page) -> CommentResultHandler 4: postcomments
        // {totalPages, currentpage, postcommentsdata[...]}; page 1 holds the oldest comments
        backend.on("getCommentsList.php", r -> {
            Post post = p.post(r.get("postID"));
            List<Comment> all = post == null ? List.of() : post.comments;
            int total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
            int page = Math.min(Math.max(1, r.getInt("page", total)), total);
            List<Comment> rows = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
            return obj("postcomments", obj("totalPages", String.valueOf(total), "currentpage", String.valueOf(page),
                    "postcommentsdata", array(p.rows(rows)))).toString();
        });

        // CommentActivity.sendMessage (postid, fromEmail, msg, caller..., the post's fields) -> ResponseHandler 2 / 0:
        // sendtopost {qstatus, qresults: the comment count, postcomments[latest]}; the post's other users get a push
        backend.on("user_sendtopost.php", r -> p.send(backend, r, false));
        backend.on("user_sendtopost_reply.php", r -> p.send(backend, r, true));

        // PostActivityNew.enterPost / CommentActivity.notifyUserEnter and notifyUserLeaving (regId, email, postid)
        backend.on("user_enter_post.php", r -> p.presence(r, true));
        backend.on("user_leaving_post.php", r -> p.presence(r, false));

        // Retrofit Api.getPosts (email) -> PostActivity$1/$2: the approved posts, newest first, as fblikepost.Post
        backend.on("get_posts_mod.php", r -> {
            List<JsonObject> rows = new ArrayList<>();
            String email = r.get("email", "");
            for (Post post : p.posts.values()) {
                Store.User owner = store.userWithEmail(post.owner);
                int vote = post.votes.getOrDefault(email, 0);
                rows.add(0, obj("id", post.id, "postmedia", post.mediaName, "postdesc", post.desc, "postowner", post.owner,
                        "posttype", post.type, "created_at", post.created, "approved", 1, "postrate", post.rate,
                        "ownerAvatar", owner.avatar, "ownerName", owner.name, "ownerGender", owner.gender,
                        "likes", post.count(1), "dislikes", post.count(2), "userLiked", vote == 1 ? 1 : 0,
                        "userDisliked", vote == 2 ? 1 : 0, "liked", vote == 1));
            }
            return array(rows).toString();
        });
        // Retrofit Api.likePost (post_id, action like/dislike, user_email) -> PostAdapter: {success, total_likes,
        // total_dislikes, user_action}; the same action again takes the vote back ("none")
        backend.on("like_post_mod.php", r -> {
            Post post = p.post(r.get("post_id"));
            String email = r.get("user_email", "");
            String action = r.get("action", "");
            int vote = "like".equals(action) ? 1 : "dislike".equals(action) ? 2 : 0;
            if (post == null || vote == 0 || store.user(email) == null) {
                return obj("success", false, "message", "unknown post, user or action").toString();
            }
            boolean undo = post.votes.getOrDefault(email, 0) == vote;
            if (undo) {
                post.votes.remove(email);
            } else {
                post.votes.put(email, vote);
            }
            return obj("success", true, "total_likes", post.count(1), "total_dislikes", post.count(2),
                    "user_action", undo ? "none" : action).toString();
        });
        // Retrofit Api.getComments (GET post_id) -> PostAdapter.loadComments, PostDetailActivity: [{name, comment_text,
        // created_at}]
        backend.on("get_comments.php", r -> {
            Post post = p.post(r.get("post_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (Comment c : post == null ? List.<Comment>of() : post.comments) {
                rows.add(obj("name", store.userWithEmail(c.email).name, "comment_text", c.text, "created_at", c.created));
            }
            return array(rows).toString();
        });
        // Retrofit Api.addComment (post_id, comment_text, comment_owner) -> CommentPostCallback, PostDetailActivity:
        // a 2xx answer; an unknown post or user gets an error status
        backend.on("add_comment.php", r -> {
            Post post = p.post(r.get("post_id"));
            if (post == null || store.user(r.get("comment_owner")) == null) {
                throw new IllegalArgumentException("unknown post or user");
            }
            post.comments.add(new Comment(r.get("comment_owner"), r.get("comment_text", ""), "#808080", "", ""));
            return obj("success", true, "comment_count", post.comments.size()).toString();
        });
        // Retrofit Api.createPost (multipart post_desc, post_image_fb file, post_owner, post_type) -> CreatePostActivity$1;
        // each post spends one of the owner's post credits (no_of_posts)
        backend.on("create_post.php", r -> {
            Store.User owner = store.user(r.get("post_owner"));
            if (owner == null || store.credit(owner, "no_of_posts") < 1) {
                throw new IllegalArgumentException("unknown user or no post credit");
            }
            byte[] media = r.files.isEmpty() ? null : r.files.values().iterator().next();
            Post post = p.addPost(r.get("post_owner"), r.get("post_type", "image"), "", r.get("post_desc", ""), media);
            owner.credits.merge("no_of_posts", -1, Integer::sum);
            return obj("success", true, "post_id", post.id).toString();
        });
        // CreatePost.submitPost (JSON: postname, postmedia64, postdesc, postowner, posttype, postfileextension)
        // -> CreatePostCallback 2: STATUS_RES ending in "Success"; the post spends one post credit
        backend.on("user_create_post_volM.php", r -> {
            byte[] media = Base64.getMimeDecoder().decode(r.get("postmedia64", ""));
            Store.User owner = store.user(r.get("postowner"));
            if (owner == null || store.credit(owner, "no_of_posts") < 1 || media.length == 0
                    || r.get("postname", "").isEmpty()) {
                return obj("STATUS_RES", "Failed").toString();
            }
            Post post = p.addPost(r.get("postowner"), r.get("posttype", "0"), r.get("postname"), r.get("postdesc", ""), media);
            owner.credits.merge("no_of_posts", -1, Integer::sum);
            return obj("STATUS_RES", post.id + " Success").toString();
        });
        // Retrofit Api.reportPost (post_id, report_details) -> PostActivity$3
        backend.on("report_post.php", r -> {
            Post post = p.post(r.get("post_id"));
            if (post == null) {
                throw new IllegalArgumentException("unknown post");
            }
            post.reports.add(r.get("report_details", ""));
            return obj("success", true).toString();
        });
    }

    Post post(String id) {
        try {
            return posts.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    String following(String email, String owner) {
        return follows.getOrDefault(owner, Set.of()).contains(email) ? "1" : "0";
    }

    String likes(Post post, String email) {
        if (post == null) {
            return obj("qstatus", "failed").toString();
        }
        return obj("mylikes", String.valueOf(post.count(1)), "subLikeStatus", String.valueOf(post.votes.getOrDefault(email, 0))).toString();
    }

    /** Comments as the post screen and the comment list read them. */
    List<JsonObject> rows(List<Comment> comments) {
        List<JsonObject> rows = new ArrayList<>();
        for (Comment c : comments) {
            Store.User u = store.userWithEmail(c.email);
            rows.add(obj("sub_email", c.email, "isItReply", c.replyName.isEmpty() && c.replyText.isEmpty() ? "0" : "1",
                    "sendernamereply", c.replyName, "sendertextreply", c.replyText, "post_content", c.text,
                    "textColor", c.textColor, "name", legacy(u.name), "gender", u.gender, "age", u.age, "gcm_regid", u.regId,
                    "avatar", u.avatar, "rank", String.valueOf(u.rank), "activitylevel", String.valueOf(u.activityLevel),
                    "device_id", u.deviceId));
        }
        return rows;
    }

    String presence(Backend.Request r, boolean enter) {
        Post post = post(r.get("postid"));
        Store.User user = store.user(r.get("email"));
        if (post == null || user == null) {
            return "failed";
        }
        if (enter) {
            post.present.add(user.email);
        } else {
            post.present.remove(user.email);
        }
        return "success";
    }

    /** Stores a comment or reply and pushes it to the owner, the users in the post and the earlier writers. */
    String send(Backend backend, Backend.Request r, boolean reply) {
        Post post = post(r.get("postid"));
        Store.User from = store.user(r.get("fromEmail"));
        if (post == null || from == null || from.banned || store.blockedDevices.containsKey(from.deviceId)) {
            return obj("sendtopost", obj("qstatus", "failed", "qresults", "unknown post or user")).toString();
        }
        Comment comment = new Comment(from.email, r.get("msg", ""), r.get("textColor", "#808080"),
                reply ? r.get("sendernamereply", "") : "", reply ? r.get("sendertextreply", "") : "");
        Set<String> to = new LinkedHashSet<>();
        to.add(post.owner);
        to.addAll(post.present);
        post.comments.forEach(c -> to.add(c.email));
        to.remove(from.email);
        post.comments.add(comment);
        Store.User owner = store.userWithEmail(post.owner);
        Map<String, String> data = new HashMap<>();
        data.put("message", (reply ? "USERForwardToPostReply." : "USERForwardToPost.") + comment.text);
        data.put("fromEmail", from.email);
        for (String key : new String[]{"callerName", "callerGender", "callerAge", "callerRegID", "callerAvatar", "rank",
                "activitylevel", "deviceid", "textColor"}) {
            data.put(key, r.get(key, ""));
        }
        data.put("postid", String.valueOf(post.id));
        data.put("postowner", post.owner);
        data.put("postername", owner.name);
        data.put("posterrank", String.valueOf(owner.rank));
        data.put("posteractivitylevel", String.valueOf(owner.activityLevel));
        data.put("postergender", owner.gender);
        data.put("posterage", owner.age);
        data.put("posterregid", owner.regId);
        data.put("posterloclat", owner.locLat);
        data.put("posterLocLong", owner.locLong);
        data.put("posterdeviceid", owner.deviceId);
        data.put("posternooffollwers", String.valueOf(follows.getOrDefault(post.owner, Set.of()).size()));
        data.put("postdesc", post.desc);
        data.put("posttype", post.type);
        data.put("postname", post.name);
        data.put("postRate", String.valueOf(post.rate));
        data.put("likecount", String.valueOf(post.count(1)));
        data.put("commentcount", String.valueOf(post.comments.size()));
        if (reply) {
            data.put("toPost", String.valueOf(post.id));
            data.put("postName", post.name);
            data.put("sendernamereply", comment.replyName);
            data.put("sendertextreply", comment.replyText);
        }
        for (String email : to) {
            String token = tokenOf(store.user(email), null);
            if (!token.isEmpty()) {
                backend.push.send(token, data);
            }
        }
        return obj("sendtopost", obj("qstatus", "success", "qresults", String.valueOf(post.comments.size()),
                "postcomments", array(rows(post.comments.subList(Math.max(0, post.comments.size() - PREVIEW),
                        post.comments.size()))))).toString();
    }
}
