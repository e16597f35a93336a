/*
 * Hooks before and after a display starts and finishes drawing, each given that display.
 */
package melvanix.runtime.sdk.definition;

public interface IDisplayListener {
    void BeforeStartDrawing(IDisplay display);
    void BeforeFinishDrawing(IDisplay display);
    void AfterStartDrawing(IDisplay display);
    void AfterFinishDrawing(IDisplay display);
}
