/*
 * Job body called with an IExecContext for a run.
 */
package cc.zuv.job.support.jdbc;

public interface IExecutor {

    public void execute(IExecContext context);

}
