/*
 * Shows a terms screen as an activity: onCreate inflates its layout, looks up a heading view and a
 * body view for each section, sets the bold Dosis face on every heading and the regular face on
 * every body, and wires a close button. All work happens once in onCreate, and the fields are
 * filled there and not touched after it, so the only state is the view references and the two
 * shared typefaces. Every view must exist in activity_termand_cond, since each lookup result is
 * used without a null check.
 */
package com.albenor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TermandCond extends AppCompatActivity {
    /**
     * One heading (_head) and one body (_text) view per section; term_head ends the list but pairs
     * with term_text, which is declared first.
     */
    TextView term_text, def_text, def_head, eli_head, eli_text, reg_head, reg_text, inde_text, inde_head, beaty_head, beaty_text,
            service_head,service_text, cus_head, cus_text, fee_head, fee_text, uterm_head, uterm_text, feed_head,feed_text, lim_head,
            lim_text, gov_head, gov_text, pro_head, pro_text, termin_head, termin_text, conf_head, conf_text, force_head, force_text,
            indem_head, indem_text, decl_head, decl_text, amen_head, amen_text, notice_head, notice_text, assign_head, assign_text,
            appl_head, appl_text, term_head;
    /**
     * Ends the activity when tapped; it is looked up last, after the text views are styled.
     */
    Button close;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must be called, or Android throws when the activity starts; it comes
        // before setContentView so the compat setup is ready to install the layout.
        super.onCreate(savedInstanceState);
        // Inflating the layout must come before every findViewById below; before it the lookups
        // find nothing, return null, and the setTypeface calls throw NullPointerException.
        setContentView(R.layout.activity_termand_cond);
        term_text =(TextView)findViewById(R.id.term_text);
        term_head =(TextView)findViewById(R.id.term_head);

        // Each typeface is created once from the app's assets folder and shared by every view
        // below, rather than loaded per view; createFromAsset throws a RuntimeException if the
        // file is missing, which stops the screen from opening.
        Typeface fontregular = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Regular.ttf");
        Typeface fontbold = Typeface.createFromAsset(getAssets(), "fonts/Dosis-Bold.ttf");
        // Each heading is looked up beside its body; an id missing from the layout gives null here
        // and fails later at its setTypeface call, not at this line.
        def_head = (TextView)findViewById(R.id.def_head);
        def_text = (TextView)findViewById(R.id.def_text);
        eli_head = (TextView)findViewById(R.id.eli_head);
        eli_text = (TextView)findViewById(R.id.eli_text);
        reg_head = (TextView)findViewById(R.id.reg_head);
        reg_text = (TextView)findViewById(R.id.reg_text);
        inde_text =(TextView)findViewById(R.id.inde_text);
        inde_head = (TextView)findViewById(R.id.inde_head);
        beaty_head =(TextView)findViewById(R.id.beaty_head);
        beaty_text = (TextView)findViewById(R.id.beaty_text);
        service_head = (TextView)findViewById(R.id.service_head);
        service_text = (TextView)findViewById(R.id.service_text);
        cus_head =(TextView)findViewById(R.id.cus_head);
        cus_text = (TextView)findViewById(R.id.cus_text);
        fee_head = (TextView)findViewById(R.id.fee_head);
        fee_text = (TextView)findViewById(R.id.fee_text);
        uterm_head =(TextView)findViewById(R.id.uterm_head);
        uterm_text = (TextView)findViewById(R.id.uterm_text);
        feed_head = (TextView)findViewById(R.id.feed_head);
        feed_text = (TextView)findViewById(R.id.feed_text);
        lim_head =(TextView)findViewById(R.id.lim_head);
        lim_text = (TextView)findViewById(R.id.lim_text);
        gov_head = (TextView)findViewById(R.id.gov_head);
        gov_text = (TextView)findViewById(R.id.gov_text);
        pro_head =(TextView)findViewById(R.id.pro_head);
        pro_text = (TextView)findViewById(R.id.pro_text);
        termin_head =(TextView)findViewById(R.id.termin_head);
        termin_text = (TextView)findViewById(R.id.termin_text);
        conf_head =(TextView)findViewById(R.id.conf_head);
        conf_text = (TextView)findViewById(R.id.conf_text);
        force_head = (TextView)findViewById(R.id.force_head);
        force_text = (TextView)findViewById(R.id.force_text);
        indem_head =(TextView)findViewById(R.id.indem_head);
        indem_text = (TextView)findViewById(R.id.indem_text);
        decl_head = (TextView)findViewById(R.id.decl_head);
        decl_text = (TextView)findViewById(R.id.decl_text);
        amen_head =(TextView)findViewById(R.id.amen_head);
        amen_text = (TextView)findViewById(R.id.amen_text);
        notice_head =(TextView)findViewById(R.id.notice_head);
        notice_text = (TextView)findViewById(R.id.notice_text);
        assign_head = (TextView)findViewById(R.id.assign_head);
        assign_text = (TextView)findViewById(R.id.assign_text);
        appl_head =(TextView)findViewById(R.id.appl_head);
        appl_text = (TextView)findViewById(R.id.appl_text);

        //font bold
        def_head.setTypeface(fontbold);
        amen_head.setTypeface(fontbold);
        appl_head.setTypeface(fontbold);
        assign_head.setTypeface(fontbold);

        beaty_head.setTypeface(fontbold);
        conf_head.setTypeface(fontbold);
        cus_head.setTypeface(fontbold);
        decl_head.setTypeface(fontbold);
        eli_head.setTypeface(fontbold);
        fee_head.setTypeface(fontbold);
        indem_head.setTypeface(fontbold);
        inde_head.setTypeface(fontbold);
        service_head.setTypeface(fontbold);
        pro_head.setTypeface(fontbold);
        uterm_head.setTypeface(fontbold);
        termin_head.setTypeface(fontbold);
        reg_head.setTypeface(fontbold);
        gov_head.setTypeface(fontbold);
        force_head.setTypeface(fontbold);
        feed_head.setTypeface(fontbold);
        lim_head.setTypeface(fontbold);
        notice_head.setTypeface(fontbold);


        // font regular
        def_text.setTypeface(fontregular);
        amen_text.setTypeface(fontregular);
        appl_text.setTypeface(fontregular);
        assign_text.setTypeface(fontregular);
        beaty_text.setTypeface(fontregular);
        conf_text.setTypeface(fontregular);
        cus_text.setTypeface(fontregular);
        decl_text.setTypeface(fontregular);
        eli_text.setTypeface(fontregular);
        fee_text.setTypeface(fontregular);
        indem_text.setTypeface(fontregular);
        inde_text.setTypeface(fontregular);
        service_text.setTypeface(fontregular);
        pro_text.setTypeface(fontregular);
        uterm_text.setTypeface(fontregular);
        termin_text.setTypeface(fontregular);
        reg_text.setTypeface(fontregular);
        gov_text.setTypeface(fontregular);
        force_text.setTypeface(fontregular);
        feed_text.setTypeface(fontregular);
        lim_text.setTypeface(fontregular);
        notice_text.setTypeface(fontregular);
        // term_text and term_head get their faces last, outside the two blocks above; the order
        // does not matter, because each call sets the face of that one view only.
        term_text.setTypeface(fontregular);
        term_head.setTypeface(fontbold);
        close=(Button)findViewById(R.id.close);
        close.setTypeface(fontbold);
        // finish() closes only this activity, so the one that launched it comes back into view,
        // the same as pressing Back.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();

            }
        });


    }
}
