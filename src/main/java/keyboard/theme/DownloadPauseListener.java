package keyboard.theme;

/**
 * Ignores its constructor argument; onPause does nothing.
 */
class DownloadPauseListener implements j4.d_2 {
    DownloadPauseListener(PermissionCallback permissionCallback) {}

    @Override
    public void onPause() {}
}
