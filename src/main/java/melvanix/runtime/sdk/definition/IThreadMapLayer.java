/*
 * A layer that draws on several threads, reports its thread count, and keeps a list of completion
 * listeners that can be added, removed, cleared and counted.
 */
package melvanix.runtime.sdk.definition;

/**
 * 多线程绘图图层接口
 * 
 */
public interface IThreadMapLayer {

	void AddThreadListener(IThreadListener threadListener);

	void ClearThreadListener();

	int getThreadCount();

	int getThreadListenerCount();

	void RemoveThreadListener(IThreadListener threadListener);
}
