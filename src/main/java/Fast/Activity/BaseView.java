/*
 * Wraps one root view and reads or edits its descendants, each found either by resource id or by
 * tag. Every operation has one form that uses the stored root and one that takes an explicit root,
 * and both resolve the target through the generic get methods before acting. Setters return this
 * so calls can be chained, and they do nothing when the lookup finds no view or a view of the
 * wrong kind. Readers fall back instead: getText gives an empty string, getImage gives null and
 * isChecked gives false.
 */
package Fast.Activity;

import Fast.jQuery.jQ;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseView {
    /**
     * Root searched by every overload without a view argument; it is public and can be replaced at
     * any time, and a null root makes each lookup throw NullPointerException.
     */
    public View currView; 
 
    public BaseView(View currView) {
        this.currView = currView;
    }

    /**
     * Returns a new jQ built from the passed view on each call; the stored root plays no part.
     */
    public jQ jQuery(View currView) {
        return new jQ(currView);
    }

    synchronized public <T extends View> T get(int id) {
        return get(currView, id);
    }

    /**
     * The cast is unchecked because T is erased, so a mismatched type surfaces as a
     * ClassCastException where the caller assigns the result, not here; an id absent from the
     * subtree yields null.
     */
    @SuppressWarnings("unchecked")
    synchronized public <T extends View> T get(View currView, int id) {
        View childView = currView.findViewById(id);
        return (T) childView;
    }

    synchronized public <T extends View> T get(String tag) {
        return get(currView, tag);
    }

    /**
     * Matches a view in the subtree whose tag equals the given string; null if none does, with the
     * same deferred cast rule as the id lookup.
     */
    @SuppressWarnings("unchecked")
    synchronized public <T extends View> T get(View currView, String tag) {
        View childView = currView.findViewWithTag(tag);
        return (T) childView;
    }

    public BaseView setText(int id, String value) {
        return setText(currView, id, value);
    }

    public BaseView setText(View currView, int id, String value) {
        View view = get(currView, id);
        return setText(view, value);
    }

    public BaseView setText(String tag, String value) {
        return setText(currView, tag, value);
    }

    public BaseView setText(View currView, String tag, String value) {
        View view = get(currView, tag);
        return setText(view, value);
    }

    /**
     * Every setText overload ends here; a null view fails the instanceof test, so a missing id or
     * tag is skipped rather than throwing.
     */
    public BaseView setText(View textView, String value) {
        if (textView instanceof TextView) {
            ((TextView) textView).setText(value);
        }
        return this;
    }

    public String getText(int id) {
        return getText(currView, id);
    }

    public String getText(View currView, int id) {
        // Starts from the empty string so callers never get null, whether the id is missing or
        // names a view that is not a TextView.
        String str = "";
        View view = get(currView, id);
        if (view != null && view instanceof TextView) {
            str = ((TextView) view).getText().toString();
        }
        return str;
    }

    public String getText(String tag) {
        return getText(currView, tag);
    }

    public String getText(View currView, String tag) {
        String str = "";
        View view = get(currView, tag);
        // instanceof alone already rejects null here, so this matches the id variant's behaviour.
        if (view instanceof TextView) {
            str = ((TextView) view).getText().toString();
        }
        return str;
    }

    public BaseView setImageResource(int id, int resId) {
        return setImageResource(currView, id, resId);
    }

    public BaseView setImageResource(View currView, int id, int resId) {
        View view = get(currView, id);
        // Views that are not ImageViews are left untouched, so a wrong id fails silently.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }
    
    public BaseView setImageResource(String tag, int resId) {
        return setImageResource(currView, tag, resId);
    }

    public BaseView setImageResource(View currView, String tag, int resId) {
        View view = get(currView, tag);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public BaseView setImageDrawable(int id, Drawable drawable) {
        return setImageDrawable(currView, id, drawable);
    }

    public BaseView setImageDrawable(View currView, int id, Drawable drawable) {
        View view = get(currView, id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }
    
    public BaseView setImageDrawable(String tag, Drawable drawable) {
        return setImageDrawable(currView, tag, drawable);
    }

    public BaseView setImageDrawable(View currView, String tag, Drawable drawable) {
        View view = get(currView, tag);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        return this;
    }
    
    public BaseView setImageBitmap(int id, Bitmap bitmap) {
        return setImageBitmap(currView, id, bitmap);
    }

    public BaseView setImageBitmap(View currView, int id, Bitmap bitmap) {
        View view = get(currView, id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }

    public BaseView setImageBitmap(String tag, Bitmap bitmap) {
        return setImageBitmap(currView, tag, bitmap);
    }
    
    public BaseView setImageBitmap(View currView, String tag, Bitmap bitmap) {
        View view = get(currView, tag);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        return this;
    }
    
    public ImageView getImage(int id) {
        return getImage(currView, id);
    }

    public ImageView getImage(View currView, int id) {
        View view = get(currView, id);
        // Only an ImageView is returned; a miss or any other view type gives null, so callers must
        // check before use.
        if (view instanceof ImageView) {
            view = (ImageView) view;
        } else {
            view = null;
        }
        return (ImageView) view;
    }

    public ImageView getImage(String tag) {
        return getImage(currView, tag);
    }
    
    public ImageView getImage(View currView, String tag) {
        View view = get(currView, tag);
        if (view instanceof ImageView) {
            view = (ImageView) view;
        } else {
            view = null;
        }
        return (ImageView) view;
    }
    
    public BaseView setBackgroundResource(int id, int resId) {
        return setBackgroundResource(currView, id, resId);
    }

    public BaseView setBackgroundResource(View currView, int id, int resId) {
        View view = get(currView, id);
        // A background applies to any view type, so only a failed lookup is skipped.
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }
    
    public BaseView setBackgroundResource(String tag, int resId) {
        return setBackgroundResource(currView, tag, resId);
    }

    public BaseView setBackgroundResource(View currView, String tag, int resId) {
        View view = get(currView, tag);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }
    
    public BaseView show(int id) {
        return show(currView, id);
    }

    public BaseView show(View currView, int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
    
    public BaseView show(int id, boolean show) {
        return show(currView, id, show);
    }

    public BaseView show(View currView, int id, boolean show) {
        View view = get(currView, id);
        if (view != null) {
            // false selects GONE, which also removes the view from layout, unlike hideIn.
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }
    
    public BaseView show(String tag) {
        return show(currView, tag);
    }

    public BaseView show(View currView, String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }
    
    public BaseView show(String tag, boolean show) {
        return show(currView, tag, show);
    }

    public BaseView show(View currView, String tag, boolean show) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }
    
    public BaseView hide(int id) {
        return hide(currView, id);
    }

    public BaseView hide(View currView, int id) {
        View view = get(currView, id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseView hide(int id, boolean hide) {
        return hide(currView, id, hide);
    }

    public BaseView hide(View currView, int id, boolean hide) {
        View view = get(currView, id);
        if (view != null) {
            // Inverse of show: true gives GONE and false gives VISIBLE.
            view.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        return this;
    }
    
    public BaseView hide(String tag) {
        return hide(currView, tag);
    }

    public BaseView hide(View currView, String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public BaseView hide(String tag, boolean hide) {
        return hide(currView, tag, hide);
    }

    public BaseView hide(View currView, String tag, boolean hide) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        return this;
    }
    
    public BaseView hideIn(int id) {
        return hideIn(currView, id);
    }

    public BaseView hideIn(View currView, int id) {
        View view = get(currView, id);
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, so neighbouring views do not shift.
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }
    
    public BaseView hideIn(String tag) {
        return hideIn(currView, tag);
    }
    
    public BaseView hideIn(View currView, String tag) {
        View view = get(currView, tag);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }
    
    public boolean isChecked(int id) {
        return isChecked(currView, id);
    }
    
    public boolean isChecked(View currView, int id) {
        // Assigning to CheckBox performs the erased cast: a missing view returns false, but a view
        // of another type throws ClassCastException here.
        CheckBox view = get(currView, id);
        return view != null ? view.isChecked() : false;
    }
    
    public boolean isChecked(String tag) {
        return isChecked(currView, tag);
    }

    public boolean isChecked(View currView, String tag) {
        CheckBox view = get(currView, tag);
        return view != null ? view.isChecked() : false;
    }
    
}
