package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvevia.activity.ReadCalendar.MyNewReadCalendarActivity;
import com.norvevia.activity.createBook.CreateBookNewActivity;
import com.norvevia.activity.homepage.AccountEditorActivity;
import com.norvevia.activity.login.LoginActivity;
import com.norvevia.activity.mySet.BookFlowDetailActivity;
import com.norvevia.activity.mySet.PersonalHomepageActivity;
import com.norvevia.application.MyApplication;
import com.norvevia.bean.BookInfo;
import com.norvevia.bean.UserDetailDaoBean;

/** The app-wide navigator: starts screens with the extras they read. */
public class CalendarNavigator {
    /** Request code of the create-flow screen. */
    public static final int REQUEST_CREATE = 56;

    public static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Login, remembering what to open once it succeeds (MyApplication.startPendingActivity):
     * type 1 = the book flow with this id, 2 = the book with this id.
     */
    public static void toLogin(Context context, int type, String id) {
        MyApplication.pendingType = type;
        MyApplication.pendingId = id;
        toLogin(context);
    }

    public static void toUserHomepage(Context context, String userId) {
        context.startActivity(new Intent(context, PersonalHomepageActivity.class).putExtra("usersId", userId));
    }

    public static void openBookFlow(Context context, String flowId, String userId) {
        context.startActivity(new Intent(context, BookFlowDetailActivity.class).putExtra("id", flowId).putExtra("userId", userId));
    }

    /** The read calendar; it always shows the signed-in user's own calendar. */
    public static void openUserCalendar(Context context, String userId) {
        context.startActivity(new Intent(context, MyNewReadCalendarActivity.class));
    }

    public static void openProfileEditor(Context context, UserDetailDaoBean user) {
        context.startActivity(new Intent(context, AccountEditorActivity.class).putExtra("myDataBean", user));
    }

    /** The create-flow screen; a non-empty filePath is cropped first, type tells where it came from ("album", "camera", "normal"). */
    public static void toPublish(Activity activity, String filePath, String type) {
        CreateBookNewActivity.startWithFile(activity, REQUEST_CREATE, filePath, type);
    }

    public static void toPublish(Activity activity, String filePath, String type, BookInfo book) {
        CreateBookNewActivity.startWithFileAndBook(activity, REQUEST_CREATE, filePath, type, book);
    }
}
