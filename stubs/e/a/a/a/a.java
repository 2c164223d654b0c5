// Stand-in for the popup library the app calls under the generated name e.a.a.a.a: shows a content
// view in a PopupWindow anchored to a view.
package e.a.a.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class a {

    private final PopupWindow window;

    public a(View content) {
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    /** Shows the content anchored to the view. */
    public void c(View anchor) {
        window.showAsDropDown(anchor);
    }

    /** Dismisses the popup. */
    public void a() {
        window.dismiss();
    }
}
