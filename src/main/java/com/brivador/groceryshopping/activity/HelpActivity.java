/*
 * Loads every row of the Parse "FAQs" class into a list and shows it in a RecyclerView; tapping an
 * entry opens a dialog with that entry's value. onCreate binds the views, runs the login check
 * (which on true calls loadFaqs), then attaches the adapter and the click listener. loadFaqs fills
 * the shared faqs list and asks the adapter to redraw.
 */
package com.brivador.groceryshopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.FaqAdapter;
import app.model.LabelValue;
import app.util.DialogUtils;
import app.util.OnItemClickListener;

import app.base.LoginStatusChecker;

import com.blankj.utilcode.util.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.brivador.groceryshopping.R;

import java.util.ArrayList;
import java.util.List;

/**
 * All views and data are public fields set in onCreate and filled by the Parse callback.
 */
public class HelpActivity extends AppCompatActivity {

    public FaqAdapter adapter;
    public RecyclerView faqRecycler;
    public List<LabelValue> faqs;

    public RelativeLayout loadingLayout;

    /**
     * The query has no filter, so all FAQs are loaded. Results are appended to faqs without
     * clearing it. On an error the loading layout goes and a message is shown.
     */
    public void loadFaqs() {
        ParseQuery<ParseObject> allFaqsQuery = ParseQuery.getQuery("FAQs");
        allFaqsQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> allFaqsList, ParseException e) {
                if (e == null) {
                    // Each row becomes a LabelValue built from its "question" and "answer"
                    // strings, in the order Parse returns them.
                    for (ParseObject faqObject : allFaqsList) {
                        LabelValue faq = new LabelValue(faqObject.getString("question"), faqObject.getString("answer"));
                        faqs.add(faq);
                    }
                    // The recycler is revealed even when no rows came back; this screen has no
                    // empty-state layout.
                    loadingLayout.setVisibility(View.GONE);
                    faqRecycler.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure only the loading layout is hidden, and the recycler keeps its
                    // layout visibility.
                    loadingLayout.setVisibility(View.GONE);
                    DialogUtils.showSnackbar(HelpActivity.this, "Something went wrong");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        faqRecycler = (RecyclerView) findViewById(R.id.rvHelp);
        loadingLayout = (RelativeLayout) findViewById(R.id.rlLoading);

        faqs = new ArrayList<>();

        faqRecycler.setHasFixedSize(true);
        faqRecycler.setLayoutManager(new LinearLayoutManager(HelpActivity.this));

        // A false result shows the no-internet dialog, and the loading layout stays up because
        // loadFaqs never runs.
        LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLoggedIn) {
                if (isLoggedIn)
                    loadFaqs();
                else
                    DialogUtils.showNoInternetDialog(HelpActivity.this);
            }
        });

        // Given the faqs list that loadFaqs appends to, so notifyDataSetChanged in the callback
        // redraws the fetched rows.
        adapter = new FaqAdapter(HelpActivity.this, faqs);

        faqRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The position indexes faqs directly, so the adapter's row order has to match this
                // list.
                DialogUtils.showSimpleDialog(HelpActivity.this, "FAQ", faqs.get(position).getValue());
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
