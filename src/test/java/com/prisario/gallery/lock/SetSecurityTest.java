/*
 * Tests SetSecurityActivity in three modes chosen by extras: plain set, "check" and "reset". The
 * answer is stored in SettingsPrefs and compared in check mode. A correct check hands over to
 * SetPasswordActivity, which stores a new pattern without asking for the old one.
 */
package com.prisario.gallery.lock;

import com.prisario.gallery.actions.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

import static com.prisario.gallery.lock.Locks.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Set the security question: SetSecurityActivity sets the question and answer (an empty answer
 * refused), checks the answer of a forgotten password (empty and wrong ones refused; the right one
 * leads to a new pattern) and resets the question.
 */
@RunWith(RobolectricTestRunner.class)
public class SetSecurityTest {
    @Test
    public void setCheckAndResetTheQuestion() {
        SettingsPrefs.setPassword("0,1,2,5");
        Device device = new Device(null, false);

        // Set: the question offered, an empty answer refused, then an answer.
        device.start(screen("SetSecurityActivity"));
        // An answer made only of spaces is refused the same way as an empty one.
        device.type("setting_answer_input", "  ");
        device.tap("basic_top_bar_save");
        assertEquals("Please enter an answer", ShadowToast.getTextOfLatestToast());
        device.type("setting_answer_input", "blue");
        device.tap("basic_top_bar_save");
        // No question was picked, so the first one offered is saved.
        assertEquals("What is your favorite color?", SettingsPrefs.getQuestion());
        assertEquals("blue", SettingsPrefs.getAnswer());
        // A plain set closes the screen after saving.
        assertNull(top(device));

        // Check (forgot password): empty and wrong answers refused, the right one sets a new pattern.
        device.start(screen("SetSecurityActivity").putExtra("check", true));
        // Check mode shows the stored question instead of offering a choice.
        assertEquals("What is your favorite color?", text(device, "setting_question_input"));
        // Saving with nothing typed is refused before the answer is compared.
        device.tap("basic_top_bar_save");
        assertEquals("Please enter an answer", ShadowToast.getTextOfLatestToast());
        device.type("setting_answer_input", "red");
        device.tap("basic_top_bar_save");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        device.type("setting_answer_input", "blue");
        device.tap("basic_top_bar_save");
        // The right answer replaces this screen with SetPasswordActivity.
        assertEquals("SetPasswordActivity", top(device));
        // Nothing checks the old pattern here: two matching drawings store the new one, and both
        // screens close.
        drawPattern(device, "3,4,5,8");
        drawPattern(device, "3,4,5,8");
        assertEquals("3,4,5,8", SettingsPrefs.getPassword());
        assertNull(top(device));

        // Reset: another question from the list and its answer.
        device.start(screen("SetSecurityActivity").putExtra("reset", true));
        // The arrow opens the list of questions, and tapping one by its text picks it.
        device.tap("setting_question_arrow");
        device.tap("In what city were you born?");
        device.type("setting_answer_input", "Oslo");
        device.tap("basic_top_bar_save");
        // A reset confirms with this toast instead of closing silently.
        assertEquals("Security question reset", ShadowToast.getTextOfLatestToast());
        assertEquals("In what city were you born?", SettingsPrefs.getQuestion());
        assertEquals("Oslo", SettingsPrefs.getAnswer());
    }
}
