// Stand-in for the beauty SDK's render bridge (not served): the call screen reports its pre-processing surface; frames pass unchanged.
package render;

public final class RenderBridge {
    private static final RenderBridge INSTANCE = new RenderBridge();

    private RenderBridge() {
    }

    public static RenderBridge getInstance() {
        return INSTANCE;
    }

    public void onSurfaceCreated() {
    }
}
