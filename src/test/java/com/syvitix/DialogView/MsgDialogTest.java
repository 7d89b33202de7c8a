/*
 * Robolectric tests that drive MsgDialog the way an owner view does and then inspect the view tree
 * it shows. The show helper sets the owner and id, title, text, button labels and an optional
 * bundle, then calls ShowDialog. The owner built in start records each notification as a hex id
 * plus its first parameter, so a test can compare the exact sequence a click produces. The all
 * helper walks the shown tree to find titles, texts and buttons by type.
 */
package com.syvitix.DialogView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvitix.AndroidCore.UIViewBase;
import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxParam;
import com.syvitix.Control.CTRLButton;
import com.syvitix.Control.CTRLDlgTitle;
import com.syvitix.javaControl.tdxTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** the message box shows title, text and buttons and tells its owner which was pressed. */
@RunWith(RobolectricTestRunner.class)
public class MsgDialogTest {
    /**
     * Notifications in arrival order; cleared between scenarios of one test so each assertion sees
     * only the messages of its own dialog.
     */
    private final List<String> got = new ArrayList<String>();
    private Context main;
    private UIViewBase owner;

    @Before
    public void start() {
        main = Robolectric.buildActivity(tdxAndroidCore.class).setup().get();
        // Only onNotify is overridden; returning 0 keeps the owner passive so the recorded list is
        // the whole effect of a click.
        owner = new UIViewBase(main) {
            @Override
            public int onNotify(int nMsgID, tdxParam param, long nCtrlPtr) {
                // The hex form lets the expected strings carry ids like 50000011; parameter 0
                // holds the dialog id for a choice and 0 for the exit message.
                got.add(Integer.toHexString(nMsgID) + ":" + param.getParamByNo(0));
                return 0;
            }
        };
    }

    /**
     * Owner and id are set before ShowDialog so the dialog has someone to notify; a null label
     * leaves that button out, and a null bundle means no text options.
     */
    private MsgDialog show(int id, String cont, String positive, String negative, Bundle bundle) {
        MsgDialog dlg = new MsgDialog(main);
        dlg.SetOwnerView(owner, id);
        dlg.SetTitle("提示");
        dlg.SetCont(cont);
        dlg.SetBtnText(positive, negative);
        dlg.setBundleData(bundle);
        dlg.ShowDialog();
        return dlg;
    }

    /**
     * Depth-first pre-order walk: a parent is added before its children, so index 0 is the first
     * match in layout order; out is filled and returned so calls can be chained.
     */
    private <T extends View> List<T> all(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    @Test
    public void showsTitleTextButtonsAndTellsTheOwnerWhichWasPressed() {
        MsgDialog dlg = show(8193, "确认转出 1000 元?", "确定", "取消", null);
        View shown = dlg.GetShowView();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        assertEquals("提示", all(shown, CTRLDlgTitle.class, new ArrayList<CTRLDlgTitle>()).get(0).getText());
        tdxTextView text = all(shown, tdxTextView.class, new ArrayList<tdxTextView>()).get(0);
        assertEquals("确认转出 1000 元?", text.getText().toString());
        List<CTRLButton> buttons = all(shown, CTRLButton.class, new ArrayList<CTRLButton>());
        // Buttons come in layout order, negative label first and positive second, so index 1 is
        // the confirming button.
        assertEquals("取消", buttons.get(0).getText());
        assertEquals("确定", buttons.get(1).getText());

        buttons.get(1).performClick();
        // Running the main looper executes posted work before the window state and the recorded
        // notifications are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isShowing());
        // the choice with the dialog's id, then (dialog 8193 only) its exit
        assertEquals("[50000011:8193, 50000021:0]", got.toString());

        got.clear();
        MsgDialog other = show(7, "确认?", "确定", "取消", null);
        // Index 0 is the negative button; with id 7 it yields one message with a different id and
        // no exit message, unlike dialog 8193.
        all(other.GetShowView(), CTRLButton.class, new ArrayList<CTRLButton>()).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[50000016:7]", got.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void textRulesAndOneButtonFillsTheRow() {
        Bundle bundle = new Bundle();
        // A positive Spacing_add is what the line-spacing assertion below checks for.
        bundle.putInt("Spacing_add", 10);
        MsgDialog dlg = show(1, "第一行\\r\\n第二行\\t详见 https://example.org", "知道了", null, bundle);
        tdxTextView text = all(dlg.GetShowView(), tdxTextView.class, new ArrayList<tdxTextView>()).get(0);
        // The Java source escapes the backslashes, so the dialog receives literal
        // backslash-r-backslash-n and backslash-t and turns them into a newline and two spaces.
        assertEquals("第一行\n第二行  详见 https://example.org", text.getText().toString());
        assertEquals(Gravity.LEFT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The URL in the text makes the dialog enable web-link detection and align the text to the
        // left.
        assertEquals(Linkify.WEB_URLS, text.getAutoLinkMask());
        assertTrue(text.getLineSpacingExtra() > 0);
        List<CTRLButton> buttons = all(dlg.GetShowView(), CTRLButton.class, new ArrayList<CTRLButton>());
        assertEquals(1, buttons.size());
        // A lone button is given MATCH_PARENT width so it fills the row.
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, buttons.get(0).getLayoutParams().width);

        // short plain text is centred and larger than long text
        MsgDialog small = show(1, "短", "确定", null, null);
        // A one-character text gets full centring and a larger text size than the longer, linked
        // text above.
        tdxTextView smallText = all(small.GetShowView(), tdxTextView.class, new ArrayList<tdxTextView>()).get(0);
        assertEquals(Gravity.CENTER, smallText.getGravity());
        assertTrue(smallText.getTextSize() > text.getTextSize());

        // with no button the text still shows
        MsgDialog bare = show(1, "处理中", null, null, null);
        // Both labels null: no button row, but the text view is still built and filled.
        assertEquals("处理中", all(bare.GetShowView(), tdxTextView.class, new ArrayList<tdxTextView>()).get(0).getText().toString());
    }
}
