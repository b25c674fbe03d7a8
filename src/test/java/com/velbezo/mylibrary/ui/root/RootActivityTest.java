/*
 * Robolectric tests drive Screen, a minimal RootActivity, through showError, showEmpty and
 * showRecover, and check the content view's parent after each step: a page takes the view's place
 * at the same index, and reload or recover puts the view back. warning() reads the message dialog
 * once the main looper is idle. The first test swaps the shadow ConnectivityManager's active
 * network to reach both reload branches and the click throttle. Each test builds its own activity.
 */
package com.velbezo.mylibrary.ui.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbezo.mylibrary.ui.base.BasePresenter;
import com.velbezo.ymlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** RootActivity's error and empty pages, and the reload button with and without a network. */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /** The smallest RootActivity: one framework text view as content. */
    public static class Screen extends RootActivity<BasePresenter> {
        /**
         * Set by reload, so a test can check which view the reload button handed on.
         */
        View reloaded;

        @Override
        protected int getLayoutId() {
            // This framework layout is a single TextView with id text1, which the tests use as the
            // content that pages replace.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initInject() {
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        protected void reload(View view) {
            reloaded = view;
        }
    }

    private static String warning() {
        // Idling the main looper runs what was posted to it, so the latest dialog is read only
        // after any posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_toast_text)).getText().toString();
    }

    @Test
    public void errorPageTakesTheViewsPlaceAndReloadPutsItBackOnlyWithANetwork() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View content = screen.findViewById(android.R.id.text1);
        ViewGroup parent = (ViewGroup) content.getParent();

        screen.showError("", content, false);
        // An empty message gives this default failure text.
        assertEquals(screen.getString(R.string.operate_fail_please_again), warning());
        assertNull(content.getParent());
        // The error page now sits at index 0, where the content was.
        View reload = parent.getChildAt(0).findViewById(R.id.btn_load_error_reload);

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline click.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        reload.performClick();
        assertEquals(screen.getString(R.string.network_off), warning());
        // Without a network the click only warns, and the view stays detached.
        assertNull(content.getParent());

        // Clicks within 1500 ms of the last accepted one are dropped; later ones go through.
        shadowOf(cm).setActiveNetworkInfo(network);
        reload.performClick();
        // This click is dropped because it comes within 1500 ms of the offline click, which
        // counted as accepted, even though the network is back.
        assertNull(content.getParent());
        // 1600 ms is past the 1500 ms window, so the next click is accepted.
        Thread.sleep(1600);
        reload.performClick();
        assertSame(parent, content.getParent());
        assertEquals(0, parent.indexOfChild(content));
        // The view is back at its old index and the page is gone, which leaves one child.
        assertEquals(1, parent.getChildCount());
        assertSame(reload, screen.reloaded);
    }

    @Test
    public void reloadOnTheFirstOfTwoPagesPutsBackOnlyTheFirstView() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View content = screen.findViewById(android.R.id.text1);
        ViewGroup parent = (ViewGroup) content.getParent();
        // A second child gives two views, each of which gets its own page.
        View second = new View(screen);
        parent.addView(second);

        screen.showError("", content, false);
        screen.showEmpty(second);
        View secondPage = parent.getChildAt(1);
        // Only the first page's button is clicked. The default network that Robolectric gives lets
        // the reload through, as it did in the first test.
        parent.getChildAt(0).findViewById(R.id.btn_load_error_reload).performClick();
        assertSame(content, parent.getChildAt(0));
        assertSame(secondPage, parent.getChildAt(1));
        assertEquals(2, parent.getChildCount());
        // The empty page keeps the second view detached, so a reload restores only the view of its
        // own page.
        assertNull(second.getParent());
    }

    @Test
    public void emptyPageHasItsOwnReloadButtonAndRecoverRestoresTheView() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View content = screen.findViewById(android.R.id.text1);
        ViewGroup parent = (ViewGroup) content.getParent();

        screen.showEmpty(content);
        assertEquals(screen.getString(R.string.data_empty), warning());
        // The empty page has its own reload button id, and the error button's id is absent.
        assertEquals(View.VISIBLE, parent.getChildAt(0).findViewById(R.id.btn_load_empty_reload).getVisibility());
        assertNull(parent.findViewById(R.id.btn_load_error_reload));

        // showRecover restores the view without any click and removes the page.
        screen.showRecover();
        assertSame(content, parent.getChildAt(0));
        assertEquals(1, parent.getChildCount());
    }
}
