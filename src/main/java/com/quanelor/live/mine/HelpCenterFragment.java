/*
 * Builds a help page of eighteen fixed question and answer pairs, with each answer hidden until
 * its question row is tapped. onCreateView looks up every question row, answer block and arrow
 * icon. onViewCreated then hides all answers, shows down arrows and gives each question row its
 * own HelpToggleListener, which flips only that answer and arrow. No pair affects another, and
 * page start and end are reported to the analytics agent on resume and pause.
 */
package com.quanelor.live.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;

public class HelpCenterFragment extends Fragment {

    /**
     * Each numbered triple belongs together: the tappable question row, the answer block it shows
     * or hides, and the arrow icon that mirrors that state.
     */
    private View questionLayout1;
    /**
     * Hidden with GONE rather than INVISIBLE, so a collapsed answer takes no space in the layout.
     */
    private View answerLayout1;
    /**
     * Holds arrow_down while its answer is hidden and arrow_up while it is shown.
     */
    private ImageView indicator1;
    private View questionLayout2;
    private View answerLayout2;
    private ImageView indicator2;
    private View questionLayout3;
    private View answerLayout3;
    private ImageView indicator3;
    private View questionLayout4;
    private View answerLayout4;
    private ImageView indicator4;
    private View questionLayout5;
    private View answerLayout5;
    private ImageView indicator5;
    private View questionLayout6;
    private View answerLayout6;
    private ImageView indicator6;
    private View questionLayout7;
    private View answerLayout7;
    private ImageView indicator7;
    private View questionLayout8;
    private View answerLayout8;
    private ImageView indicator8;
    private View questionLayout9;
    private View answerLayout9;
    private ImageView indicator9;
    private View questionLayout10;
    private View answerLayout10;
    private ImageView indicator10;
    private View questionLayout11;
    private View answerLayout11;
    private ImageView indicator11;
    private View questionLayout12;
    private View answerLayout12;
    private ImageView indicator12;
    private View questionLayout13;
    private View answerLayout13;
    private ImageView indicator13;
    private View questionLayout14;
    private View answerLayout14;
    private ImageView indicator14;
    private View questionLayout15;
    private View answerLayout15;
    private ImageView indicator15;
    private View questionLayout16;
    private View answerLayout16;
    private ImageView indicator16;
    private View questionLayout17;
    private View answerLayout17;
    private ImageView indicator17;
    private View questionLayout18;
    private View answerLayout18;
    /**
     * All 54 fields stay null until onCreateView runs, and they are reassigned each time the view
     * is created again.
     */
    private ImageView indicator18;

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * remain.
     */
    public HelpCenterFragment() {
    }

    /**
     * Attaches an empty Bundle, so getArguments() returns non-null even though no values are
     * passed.
     */
    public static HelpCenterFragment newInstance() {
        HelpCenterFragment fragment = new HelpCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments are read; the check has no effect.
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_help_center, container, false);
        // 帮助中心
        questionLayout1 = view.findViewById(R.id.help_question_layout1);
        answerLayout1 = view.findViewById(R.id.help_answer_layout1);
        // The cast requires the indicator id to be an ImageView in the layout; otherwise a
        // ClassCastException is thrown when the view is created.
        indicator1 = (ImageView) view.findViewById(R.id.help_question_indicator1);
        // A missing id in fragment_help_center leaves the field null, and onViewCreated then
        // throws a NullPointerException when it touches that field.
        questionLayout2 = view.findViewById(R.id.help_question_layout2);
        answerLayout2 = view.findViewById(R.id.help_answer_layout2);
        indicator2 = (ImageView) view.findViewById(R.id.help_question_indicator2);
        questionLayout3 = view.findViewById(R.id.help_question_layout3);
        answerLayout3 = view.findViewById(R.id.help_answer_layout3);
        indicator3 = (ImageView) view.findViewById(R.id.help_question_indicator3);
        questionLayout4 = view.findViewById(R.id.help_question_layout4);
        answerLayout4 = view.findViewById(R.id.help_answer_layout4);
        indicator4 = (ImageView) view.findViewById(R.id.help_question_indicator4);
        questionLayout5 = view.findViewById(R.id.help_question_layout5);
        answerLayout5 = view.findViewById(R.id.help_answer_layout5);
        indicator5 = (ImageView) view.findViewById(R.id.help_question_indicator5);
        questionLayout6 = view.findViewById(R.id.help_question_layout6);
        answerLayout6 = view.findViewById(R.id.help_answer_layout6);
        indicator6 = (ImageView) view.findViewById(R.id.help_question_indicator6);
        questionLayout7 = view.findViewById(R.id.help_question_layout7);
        answerLayout7 = view.findViewById(R.id.help_answer_layout7);
        indicator7 = (ImageView) view.findViewById(R.id.help_question_indicator7);
        questionLayout8 = view.findViewById(R.id.help_question_layout8);
        answerLayout8 = view.findViewById(R.id.help_answer_layout8);
        indicator8 = (ImageView) view.findViewById(R.id.help_question_indicator8);
        questionLayout9 = view.findViewById(R.id.help_question_layout9);
        answerLayout9 = view.findViewById(R.id.help_answer_layout9);
        indicator9 = (ImageView) view.findViewById(R.id.help_question_indicator9);
        questionLayout10 = view.findViewById(R.id.help_question_layout10);
        answerLayout10 = view.findViewById(R.id.help_answer_layout10);
        indicator10 = (ImageView) view.findViewById(R.id.help_question_indicator10);
        questionLayout11 = view.findViewById(R.id.help_question_layout11);
        answerLayout11 = view.findViewById(R.id.help_answer_layout11);
        indicator11 = (ImageView) view.findViewById(R.id.help_question_indicator11);
        questionLayout12 = view.findViewById(R.id.help_question_layout12);
        answerLayout12 = view.findViewById(R.id.help_answer_layout12);
        indicator12 = (ImageView) view.findViewById(R.id.help_question_indicator12);
        questionLayout13 = view.findViewById(R.id.help_question_layout13);
        answerLayout13 = view.findViewById(R.id.help_answer_layout13);
        indicator13 = (ImageView) view.findViewById(R.id.help_question_indicator13);
        questionLayout14 = view.findViewById(R.id.help_question_layout14);
        answerLayout14 = view.findViewById(R.id.help_answer_layout14);
        indicator14 = (ImageView) view.findViewById(R.id.help_question_indicator14);
        questionLayout15 = view.findViewById(R.id.help_question_layout15);
        answerLayout15 = view.findViewById(R.id.help_answer_layout15);
        indicator15 = (ImageView) view.findViewById(R.id.help_question_indicator15);
        questionLayout16 = view.findViewById(R.id.help_question_layout16);
        answerLayout16 = view.findViewById(R.id.help_answer_layout16);
        indicator16 = (ImageView) view.findViewById(R.id.help_question_indicator16);
        questionLayout17 = view.findViewById(R.id.help_question_layout17);
        answerLayout17 = view.findViewById(R.id.help_answer_layout17);
        indicator17 = (ImageView) view.findViewById(R.id.help_question_indicator17);
        // Pair 18 is the last. Adding a question means a new field triple, a lookup here and
        // matching lines in onViewCreated.
        questionLayout18 = view.findViewById(R.id.help_question_layout18);
        answerLayout18 = view.findViewById(R.id.help_answer_layout18);
        indicator18 = (ImageView) view.findViewById(R.id.help_question_indicator18);
        // The fragment keeps no reference to the view itself, only to the eighteen triples found
        // in it.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs each time a new view is created, so answers are reset to hidden each time.
        super.onViewCreated(view, savedInstanceState);
        // 帮助中心
        answerLayout1.setVisibility(View.GONE);
        answerLayout2.setVisibility(View.GONE);
        answerLayout3.setVisibility(View.GONE);
        answerLayout4.setVisibility(View.GONE);
        answerLayout5.setVisibility(View.GONE);
        answerLayout6.setVisibility(View.GONE);
        answerLayout7.setVisibility(View.GONE);
        answerLayout8.setVisibility(View.GONE);
        answerLayout9.setVisibility(View.GONE);
        answerLayout10.setVisibility(View.GONE);
        answerLayout11.setVisibility(View.GONE);
        answerLayout12.setVisibility(View.GONE);
        answerLayout13.setVisibility(View.GONE);
        answerLayout14.setVisibility(View.GONE);
        answerLayout15.setVisibility(View.GONE);
        answerLayout16.setVisibility(View.GONE);
        answerLayout17.setVisibility(View.GONE);
        answerLayout18.setVisibility(View.GONE);
        // Down arrows are set here rather than taken from the layout, so icon and visibility agree
        // before any tap.
        indicator1.setImageResource(R.mipmap.arrow_down);
        indicator2.setImageResource(R.mipmap.arrow_down);
        indicator3.setImageResource(R.mipmap.arrow_down);
        indicator4.setImageResource(R.mipmap.arrow_down);
        indicator5.setImageResource(R.mipmap.arrow_down);
        indicator6.setImageResource(R.mipmap.arrow_down);
        indicator7.setImageResource(R.mipmap.arrow_down);
        indicator8.setImageResource(R.mipmap.arrow_down);
        indicator9.setImageResource(R.mipmap.arrow_down);
        indicator10.setImageResource(R.mipmap.arrow_down);
        indicator11.setImageResource(R.mipmap.arrow_down);
        indicator12.setImageResource(R.mipmap.arrow_down);
        indicator13.setImageResource(R.mipmap.arrow_down);
        indicator14.setImageResource(R.mipmap.arrow_down);
        indicator15.setImageResource(R.mipmap.arrow_down);
        indicator16.setImageResource(R.mipmap.arrow_down);
        indicator17.setImageResource(R.mipmap.arrow_down);
        indicator18.setImageResource(R.mipmap.arrow_down);
        // Each pair gets its own listener with its own expanded flag, so questions open and close
        // independently; e.g. tapping row 1 then row 2 leaves both answers shown.
        questionLayout1.setOnClickListener(new HelpToggleListener(answerLayout1, indicator1));
        questionLayout2.setOnClickListener(new HelpToggleListener(answerLayout2, indicator2));
        questionLayout3.setOnClickListener(new HelpToggleListener(answerLayout3, indicator3));
        questionLayout4.setOnClickListener(new HelpToggleListener(answerLayout4, indicator4));
        questionLayout5.setOnClickListener(new HelpToggleListener(answerLayout5, indicator5));
        questionLayout6.setOnClickListener(new HelpToggleListener(answerLayout6, indicator6));
        questionLayout7.setOnClickListener(new HelpToggleListener(answerLayout7, indicator7));
        questionLayout8.setOnClickListener(new HelpToggleListener(answerLayout8, indicator8));
        questionLayout9.setOnClickListener(new HelpToggleListener(answerLayout9, indicator9));
        // The listener holds the answer and arrow views, not an index, so it needs no lookup on
        // click.
        questionLayout10.setOnClickListener(new HelpToggleListener(answerLayout10, indicator10));
        questionLayout11.setOnClickListener(new HelpToggleListener(answerLayout11, indicator11));
        questionLayout12.setOnClickListener(new HelpToggleListener(answerLayout12, indicator12));
        questionLayout13.setOnClickListener(new HelpToggleListener(answerLayout13, indicator13));
        questionLayout14.setOnClickListener(new HelpToggleListener(answerLayout14, indicator14));
        questionLayout15.setOnClickListener(new HelpToggleListener(answerLayout15, indicator15));
        questionLayout16.setOnClickListener(new HelpToggleListener(answerLayout16, indicator16));
        questionLayout17.setOnClickListener(new HelpToggleListener(answerLayout17, indicator17));
        // New listeners replace any from a previous view, so toggle state never carries over from
        // a destroyed view.
        questionLayout18.setOnClickListener(new HelpToggleListener(answerLayout18, indicator18));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so each start has a matching end.
        MobclickAgent.onPageStart("MineActivity_HelpCenterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page visit begun in onResume.
        MobclickAgent.onPageEnd("MineActivity_HelpCenterFragment");
    }

    /**
     * An inner (non-static) class, so each instance also holds a reference to the fragment.
     */
    private class HelpToggleListener implements View.OnClickListener {
        /**
         * false matches the GONE answer and down arrow set in onViewCreated, so the first tap
         * opens the answer.
         */
        private boolean expanded = false;
        private View answerView;
        private ImageView indicator;

        HelpToggleListener(View answerView, ImageView indicator) {
            this.answerView = answerView;
            this.indicator = indicator;
        }

        @Override
        public void onClick(View view) {
            // Reads the stored flag rather than the view's visibility, so anything else that shows
            // or hides answerView must also keep this flag in step.
            if (expanded) {
                answerView.setVisibility(View.GONE);
                indicator.setImageResource(R.mipmap.arrow_down);
            } else {
                answerView.setVisibility(View.VISIBLE);
                indicator.setImageResource(R.mipmap.arrow_up);
            }
            // Flipped after the views change; e.g. false leads to the answer shown with arrow_up,
            // then the flag becomes true, so the next tap hides it again.
            expanded = !expanded;
        }
    }
}
