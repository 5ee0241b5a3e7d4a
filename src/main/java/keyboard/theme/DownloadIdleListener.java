package keyboard.theme;

/**
 * Ignores its constructor argument; a() does nothing.
 */
class DownloadIdleListener implements j4.f_2 {
    DownloadIdleListener(PermissionCallback permissionCallback) {}

    @Override
    public void a() {}
}
