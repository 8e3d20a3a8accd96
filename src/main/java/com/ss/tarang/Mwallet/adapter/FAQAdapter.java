/*
 * Binds a list of FAQ entries to a RecyclerView, one row per entry showing its question and
 * answer. onCreateViewHolder inflates a row, and MyViewHolder looks up its two text views once;
 * onBindViewHolder then fills them for each position, so bound rows need no repeated view lookups.
 */
package com.ss.tarang.Mwallet.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.pojo.Faq;

import java.util.List;

/**
 * This class is used to bind each entry of
 * FAQ questions,answer for populating into
 * the recycler view
 */
public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.MyViewHolder> {

    private final List<Faq> faqList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView faqQuestionTv;
        public final TextView faqAnswerTv;

        public MyViewHolder(View view) {
            super(view);
            faqQuestionTv = (TextView) view.findViewById(R.id.faq_question);
            faqAnswerTv = (TextView) view.findViewById(R.id.faq_answer);
        }
    }

    public FAQAdapter(List<Faq> faqList) {
        this.faqList = faqList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View dataView = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_list_row, parent, false);
        return new MyViewHolder(dataView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder faqHolder, int pos) {
        Faq listItem = faqList.get(pos);
        faqHolder.faqQuestionTv.setText(listItem.getQuestion());
        faqHolder.faqAnswerTv.setText(listItem.getAnswer());
    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

}
