package keyboard.theme;

class DownloadProgressListener implements j4.e_2 {
    final PermissionCallback permissionCallback;

    DownloadProgressListener(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void a(j4.i_2 p) {
        // Multiplying by 100 as a long before dividing keeps small fractions from truncating to 0.
        // For example, 50 * 100 / 200 = 25.
        int progress = (int) (p.b * 100L / p.c);
        permissionCallback.clickListener.holder.progressBar.setProgress(progress);
    }
}
