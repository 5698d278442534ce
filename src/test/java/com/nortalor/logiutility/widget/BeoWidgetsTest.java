/*
 * Robolectric tests of BeoEditText and BeoSpinner, each built on a fresh Activity. They check how
 * each text type shows a value and what it gives back for the server. They also check that the
 * spinner finds entries by code or by name.
 */
package com.nortalor.logiutility.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;

import com.melbetec.hybrid.kwcow.R;
import com.nortalor.logiutility.dto.CodeDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeoWidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a BeoEditText whose custom type attribute picks its behaviour, for example "date",
     * "time" or "num".
     */
    private BeoEditText edit(String type) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.type, type).build();
        return new BeoEditText(activity, attrs);
    }

    @Test
    public void dateFieldShowsVisibleFormAndGivesServerValue() {
        // "20240307" is shown as "2024.03.07" but given back without separators; "2024-12-31" is
        // accepted too, and getTextValue_YYYYMM keeps only the first six digits, "202412".
        BeoEditText date = edit("date");
        date.setText("20240307");
        assertEquals("2024.03.07", date.getText().toString());
        assertEquals("20240307", date.getTextValue());
        date.setText("2024-12-31");
        assertEquals("20241231", date.getTextValue("yyyyMMdd"));
        assertEquals("202412", date.getTextValue_YYYYMM());
    }

    @Test
    public void timeFieldShowsHoursAndMinutes() {
        BeoEditText time = edit("time");
        // "0905" is shown as "09:05" and given back as "0905".
        time.setText("0905");
        assertEquals("09:05", time.getText().toString());
        assertEquals("0905", time.getTextValue());
    }

    @Test
    public void numberFieldGroupsThousands() {
        BeoEditText number = edit("num");
        // 1234567 is shown as "1,234,567"; both getNumInteger and getTextValue drop the commas.
        number.setNumText(1234567);
        assertEquals("1,234,567", number.getText().toString());
        assertEquals(1234567, number.getNumInteger());
        assertEquals("1234567", number.getTextValue());
    }

    @Test
    public void numberFieldInflatedWithSixDigitsKeepsThem() {
        // A value of "250000" set through the inflation attributes must come back whole as 250000.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.type, "num").addAttribute(android.R.attr.text, "250000").build();
        BeoEditText number = new BeoEditText(activity, attrs);
        assertEquals(250000, number.getNumInteger());
    }

    @Test
    public void spinnerSelectsByValueAndName() {
        BeoSpinner spinner = new BeoSpinner(activity, Robolectric.buildAttributeSet().build());
        List<CodeDto> codes = new ArrayList<CodeDto>();
        codes.add(new CodeDto("Visit", "1"));
        codes.add(new CodeDto("Phone", "2"));
        codes.add(new CodeDto("Mail", "3"));
        // Right after initSpinner the value is empty, not the first code "1".
        spinner.initSpinner(codes, "Y", "Choose");
        assertEquals("", spinner.getSpinnerValue());

        // Selecting by code "2" gives the name "Phone", and selecting by name "Mail" gives the
        // code "3".
        spinner.setSpinnerValue("2");
        assertEquals("Phone", spinner.getSpinnerName());
        spinner.setSpinnerName("Mail");
        assertEquals("3", spinner.getSpinnerValue());
    }
}
