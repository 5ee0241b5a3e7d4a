package contract;

import com.tenor.android.core.view.IBaseView;

/**
 * What a GIF or tag cell reports to: the keyboard service or the app's GIF tab.
 */
public interface KeyboardInputListener extends IBaseView {
}
