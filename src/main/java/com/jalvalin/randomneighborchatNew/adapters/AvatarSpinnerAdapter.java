/*
 * RecyclerView adapter that shows a fixed array of avatar drawable ids, loads each one through
 * Glide, and reports the tapped position to an avatarItemListener. Each holder remembers the
 * position it was last bound to, and a tap on either the row or its image reports that value.
 */
package com.jalvalin.randomneighborchatNew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvalin.randomneighborchatNew.R;

public class AvatarSpinnerAdapter extends RecyclerView.Adapter<AvatarSpinnerAdapter.MyViewHolder>
        {
    public final avatarItemListener listener;
    /**
     * These are drawable resource ids; their count is the item count, and each one is loaded by
     * position.
     */
    public final int[] avatarIds;
    public Context context;

    public AvatarSpinnerAdapter(@NonNull Context context, @NonNull int[] itemList, @NonNull avatarItemListener listener) {
        this.avatarIds = itemList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return avatarIds.length;
    }

            @Override
            public final void onBindViewHolder(@NonNull MyViewHolder viewHolder, int i) {
                // The position is stored so the click handler can report it. It is refreshed on
                // every rebind because holders are recycled.
                viewHolder.position = i;
                Glide.with(context).load(avatarIds[i]).into(viewHolder.avatarView);
            }

    @Override
    public final MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_spinner_item, parent, false);
        // This replaces the constructor's context with the parent's, so later Glide loads use the
        // hosting view's context.
        context = parent.getContext();
        return new MyViewHolder(v);
    }

    public interface avatarItemListener {
        void onAvatarClick(final int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        public final ImageView avatarView;
        public MyViewHolder(final View v) {
            super(v);
            v.setOnClickListener(this);
            avatarView=v.findViewById(R.id.imageSpinnerAvatar);
            avatarView.setOnClickListener(this);
        }

        @Override
        public final void onClick(final View view){
            final avatarItemListener listener=AvatarSpinnerAdapter.this.listener;
            // With a null listener, taps do nothing.
            if(listener!=null){
                listener.onAvatarClick(position);
            }
        }
    }
}
