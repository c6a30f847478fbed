/*
 * Runs an executor repeatedly on its own thread with a fixed delay between runs, steered by flags
 * changed in synchronized methods. Each round calls execute, sleeps the interval, then waits while
 * paused; stop and resume wake the waiting thread. The first exception ends the loop through
 * onthrow, and onexit runs however the loop ends.
 */
package cc.zuv.job.support.impl.thread;

import cc.zuv.job.support.rpcaller.JobserExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadExecTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(ThreadExecTask.class);

	private JobserExecutor executor;

	private String m_taskname;

	private Thread m_taskexec;

	private long m_interval;

	private boolean is_running;

	private boolean is_pausing;

	/**
	 * The thread is created here but not started; the interval defaults to 500 ms.
	 */
	public ThreadExecTask(JobserExecutor executor) {
		m_taskname = executor.key() + "-" + executor.group();
		m_taskexec = new Thread(this, m_taskname);
		m_interval = 500;
		is_running = true;
		is_pausing = false;
		this.executor = executor;
	}

	public synchronized void start() {
		log.info(m_taskname + " start");
		is_running = true;
		is_pausing = false;
		m_taskexec.start();
	}

	/**
	 * notify wakes a paused loop so it sees is_running false and exits; a sleeping loop ends only
	 * after its current sleep.
	 */
	public synchronized void stop() {
		log.info(m_taskname + " stop");
		is_running = false;
		is_pausing = false;
		notify();
	}

	/**
	 * Takes effect only after the current execute and sleep finish.
	 */
	public synchronized void pause() {
		log.info(m_taskname + " pause");
		is_pausing = true;
	}

	public synchronized void resume() {
		log.info(m_taskname + " resume");
		is_pausing = false;
		notify();
	}

	@Override
	public void run() {
		try {
			while (is_running) {
				log.info(m_taskname + " running : " + System.currentTimeMillis());
				executor.execute();
				Thread.sleep(m_interval);
				synchronized (this) {
					if (is_pausing) {
						log.info(m_taskname + " pausing");
						// wait releases the lock until resume or stop calls notify.
						this.wait();
					}
				}
			}
		} catch (Exception e) {
			log.info("pointer {}", executor.pointer());
			executor.onthrow(e);
		} finally {
			try {
				// Errors from onexit are ignored so the thread still ends normally.
				executor.onexit();
			} catch (Exception ignore) {
			}
		}
		log.info(m_taskname + " existed");
	}

	public Thread getThread() {
		return m_taskexec;
	}

	/**
	 * Milliseconds, passed to Thread.sleep; it should be set before start.
	 */
	public void setInterval(long val) {
		m_interval = val;
	}
}
