/*
 * Subclasses DoSettingAlertDialog in show, so that OnDoSelect records each reported tag in picked.
 * It then gives the dialog two choices and shows it over a fresh activity. The tests read the
 * title and the radio group back, and check which clicks report a tag and close the dialog.
 */
package com.seldelin.softkeyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldelin.softkeyboard.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog is made for callers to subclass; nothing in the app does, so this test is that caller. */
@RunWith(RobolectricTestRunner.class)
public class DoSettingAlertDialogTest {
	/**
	 * Each tag OnDoSelect reported, in order; the tests compare it with the clicks they made.
	 */
	final List<Object> picked = new ArrayList<Object>();

	DoSettingAlertDialog show() {
		DoSettingAlertDialog dialog = new DoSettingAlertDialog(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			public void OnDoSelect(Object tag) {
				picked.add(tag);
			}
		};
		// ChoiseItem takes the tag first and the label second, as the assertions on picked and on
		// the button text show.
		ArrayList<DoSettingAlertDialog.ChoiseItem> choices = new ArrayList<DoSettingAlertDialog.ChoiseItem>();
		choices.add(new DoSettingAlertDialog.ChoiseItem("gb", "国标码"));
		choices.add(new DoSettingAlertDialog.ChoiseItem("menk", "蒙科立码"));
		dialog.SetChoisesList(choices);
		dialog.setTitle("输入编码");
		dialog.show();
		return dialog;
	}

	@Test
	public void listsItsChoicesUnderItsTitleAndAPickReportsItsTagAndCloses() {
		DoSettingAlertDialog dialog = show();
		assertEquals("输入编码", ((TextView) dialog.findViewById(R.id.setting_alert_title)).getText().toString());
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.setting_alert_radio_btn_group);
		assertEquals(2, group.getChildCount());
		assertEquals("国标码", ((RadioButton) group.getChildAt(0)).getText().toString());
		// Clicking a button reports its tag and closes the dialog.
		group.getChildAt(1).performClick();
		assertEquals("[menk]", picked.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theCurrentChoiceShowsCheckedWithoutBeingPicked() {
		DoSettingAlertDialog dialog = show();
		// SetSelectedItem checks the button whose tag matches, without calling OnDoSelect or
		// closing the dialog.
		dialog.SetSelectedItem("menk");
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.setting_alert_radio_btn_group);
		assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
		assertTrue(dialog.isShowing());
		assertTrue(picked.isEmpty());
		// A click on another button afterwards still reports its tag.
		group.getChildAt(0).performClick();
		assertEquals("[gb]", picked.toString());
	}

	@Test
	public void cancelClosesWithoutAPick() {
		DoSettingAlertDialog dialog = show();
		assertTrue(dialog.isShowing());
		// Cancel closes the dialog and reports no tag.
		dialog.findViewById(R.id.setting_alert_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(picked.isEmpty());
	}
}
