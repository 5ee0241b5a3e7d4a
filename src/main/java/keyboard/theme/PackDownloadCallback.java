package keyboard.theme;

import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

/**
 * b() stores the path and commits it before extractPack rebinds the rows, so the tick lands on
 * this pack. c() does nothing.
 */
class PackDownloadCallback implements j4.c_2 {
    final PermissionCallback permissionCallback;
    final StringBuilder builder;

    PackDownloadCallback(PermissionCallback permissionCallback, StringBuilder builder) {
        this.permissionCallback = permissionCallback;
        this.builder = builder;
    }

    @Override
    public void b() {
        permissionCallback.clickListener.adapter.prefsEditor.putString("animation_path_tmp", builder.toString());
        permissionCallback.clickListener.adapter.prefsEditor.commit();
        permissionCallback.clickListener.adapter.extractPack(
            permissionCallback.clickListener.holder,
            permissionCallback.clickListener.position);
        ((CreateThemeActivity) permissionCallback.clickListener.adapter.context)
            .showPreview(builder.toString());
    }

    @Override
    public void c(j4.a_2 err) {}
}
