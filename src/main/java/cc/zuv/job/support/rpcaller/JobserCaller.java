package cc.zuv.job.support.rpcaller;

/**
 * JOBSER服务接口
 *
 */
public interface JobserCaller {

	// 创建或者重新设置定时任务, specify_days_of_the_week 比如*、1、2-4
	// 5 秒 分 时 日 月 周 年(可选)
	// 0 0 12 * * ? 每天12点
	// 0 15 10 ? * * 每天10点15分
	// 0 15 10 * * ? 每天10点15分
	// 0 15 10 * * ? * 每天10点15分
	// 0 15 10 * * ? 2005 2005年每天10点15分
	// 0 * 14 * * ? 每天下午2点到2点59分(整点开始，每隔1分触发)
	// 0 0/5 14 * * ? 每天下午2点到2点55分(整点开始，每隔5分触发)
	// 0 0/5 14,18 * * ? 每天下午2点到2点55分，以及下午六点到6点55分(整点开始，每隔5分触发)
	// 0 0-5 14 * * ? 每天下午2点到2点05分(整点开始，每隔1分触发)
	// 0 10,44 14 ? 3 WED 每年3月的星期三的下午2点10分和2点44分
	// 0 15 10 ? * MON-FRI 周一至周五的上午10点15分触发
	// 0 15 10 15 * ? 每月15号上午10点15分触发
	// 0 15 10 L * ? 每月最后一天的10点15分触发
	// 0 15 10 ? * 6L 每月的最后一个星期五上午10点15分触发
	// 0 15 10 ? * 6#3 每月的第三个星期五上午10点15分触发
	RpcResult schedule_crontab(String group, String key, String cron);

	// 创建或者重新设置定时任务 fixr
	RpcResult schedule_fixrate(String group, String key, int seconds);

	// 创建或者重新设置定时任务 fixd
	RpcResult schedule_fixdelay(String group, String key, int seconds);

	// 删除任务
	RpcResult schedule_delete(String group, String key);

	// 开启任务
	RpcResult start(String group, String key);

	// 停止任务
	RpcResult stop(String group, String key);

	// 暂停任务.可恢复
	RpcResult pause(String group, String key);

	// 重新启动已暂停的任务
	RpcResult resume(String group, String key);

	// 检查任务是否已存在
	RpcResult status(String group, String key);

}
