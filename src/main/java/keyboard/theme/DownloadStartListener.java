package keyboard.theme;

/**
 * Ignores its constructor argument; a() does nothing.
 */
class DownloadStartListener implements j4.b_2 {
    DownloadStartListener(PermissionCallback permissionCallback) {}

    @Override
    public void a() {}
}
