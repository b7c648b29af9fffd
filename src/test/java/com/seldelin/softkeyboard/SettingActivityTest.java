/*
 * Checks the settings screen and that the keyboard honours it. The first test stores one setting
 * before the activity starts, then checks that the radio buttons show the stored values and that
 * each click saves its value and shows a toast. The second shows that a method order saved while
 * input is open takes effect only at the next startInput. The third follows the about link into
 * AboutActivity and back out.
 */
package com.seldelin.softkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldelin.softkeyboard.view.AboutActivity;
import com.seldelin.utility.SettingsHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Reads and writes the same stored settings as the activity and the keyboard, through the
	 * application context.
	 */
	SettingsHelper settingsHelper = new SettingsHelper(RuntimeEnvironment.getApplication());

	@Test
	public void showsTheStoredSettingsAndSavesEachChangeWithAToast() {
		settingsHelper.SetInputCode(SettingsHelper.InputCode.GB);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((RadioButton) activity.findViewById(R.id.setting_radio_code_gbk)).isChecked());
		// Only the code was stored, so the method order checked here is the one the activity shows
		// by default.
		assertTrue(((RadioButton) activity.findViewById(R.id.setting_radio_method_zhengci)).isChecked());
		// No toast before any click: showing the stored values does not save them again.
		assertNull(ShadowToast.getLatestToast());

		activity.findViewById(R.id.setting_radio_code_menk).performClick();
		assertEquals(SettingsHelper.InputCode.Seldelin, settingsHelper.GetInputCode());
		assertEquals("输入编码已设置为：蒙科立码", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.setting_radio_method_yinma).performClick();
		assertEquals(SettingsHelper.MethodOrder.YinMaFirst, settingsHelper.GetMethodOrder());
		assertEquals("候选顺序已设置为：联想优先", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theKeyboardTakesAChangedMethodOrderAtItsNextStartOfInput() {
		KeyboardHost host = new KeyboardHost();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.setting_radio_method_yinma).performClick();
		// The keyboard started input before the change, so this list still follows the old order,
		// BI before BICIG.
		host.type("bi");
		assertEquals(Arrays.asList(SoftKeyboardTest.BI, SoftKeyboardTest.BICIG), host.candidates());
		// Space commits the pending input, so the next type starts from empty.
		host.press(' ');
		// A new start of input reads the changed order, which swaps the two candidates.
		host.startInput();
		host.type("bi");
		assertEquals(Arrays.asList(SoftKeyboardTest.BICIG, SoftKeyboardTest.BI), host.candidates());
	}

	@Test
	public void theAboutTextOpensAboutWithTheManifestVersionAndCancelClosesIt() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settings_about_tv).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("蒙古文输入法\n版本：1.2\nBuild 3",
				((TextView) about.findViewById(R.id.about_view_tv_description)).getText().toString());
		about.findViewById(R.id.about_view_btn_cancel).performClick();
		// isFinishing shows that the cancel button finished the activity.
		assertTrue(about.isFinishing());
	}
}
