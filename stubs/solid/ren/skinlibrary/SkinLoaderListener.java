// Stand-in for the skin library's load listener (solid.ren.skinlibrary).
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String message);

    void onProgress(int progress);
}
