package unnamed;

import android.app.DialogFragment;
import android.view.View;

import com.norvevia.view.bottompopfragmentmenu.MenuItem;

/** Click on one entry of a bottom menu: closes the menu, then runs onClickMenuItem. */
public abstract class MenuItemClickListener implements View.OnClickListener {
    private final DialogFragment menu;
    private final MenuItem item;

    public MenuItemClickListener(DialogFragment menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        menu.dismiss();
        onClickMenuItem(v, item);
    }

    public abstract void onClickMenuItem(View view, MenuItem item);
}
