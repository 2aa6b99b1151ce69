/*
 * Callback that receives each Progress a task reports.
 */
package lu.ixtevo.pssu.androidclient.task;

public interface IProgress
{
    public void onProgressUpdate(Progress progress);
}
