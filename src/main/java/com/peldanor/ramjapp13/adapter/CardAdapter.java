package com.peldanor.ramjapp13.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldanor.ramjapp13.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {

        Context context;
        private List<String> items = null;
        /**
         * Static, so every CardAdapter instance shares the last listener set through any of them.
         */
        private static ItemClickListener clickListener;
        Typeface typeface;
        public CardAdapter(){


        }
        /**
         * Only this constructor sets items; with the no-argument one, getItemCount() and binding
         * throw NullPointerException.
         */
        public CardAdapter(List<String> items, Context context){
            this.items = items;
            this.context = context;

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            return createCardViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {


            bindCardViewHolder((CardViewHolder)viewHolder,i);

        }
        public void setClickListener(ItemClickListener clickListener) {
            // Writing through this still updates the shared static field, not a per-instance
            // value.
            this.clickListener = clickListener;

        }

        public interface ItemClickListener {


            /**
             * It will be called when one of the item is clicked from Adapter class
             *
             */
            void onItemClick(int position, View v,List<String> strings);

        }

        class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView chantName;

            public CardViewHolder(View itemView) {
                super(itemView);
                chantName = (TextView) itemView.findViewById(R.id.textView_country);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // getAdapterPosition() is passed as the clicked index into items; the listener is
                // static, so it must have been set before any click.
                clickListener.onItemClick(getAdapterPosition(), view,items);

            }
        }

    public void bindCardViewHolder(CardViewHolder holder, int position) {
        // The font is loaded from assets on every bind, not once per adapter; typeface keeps only
        // the latest one.
        typeface = Typeface.createFromAsset(holder.itemView.getContext().getAssets(),"fonts/mangal.ttf");
        holder.chantName.setText(items.get(position));
        holder.chantName.setTypeface(typeface);
    }

    public CardAdapter.CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_view , parent, false);
        return new CardAdapter.CardViewHolder(view);

    }

}
