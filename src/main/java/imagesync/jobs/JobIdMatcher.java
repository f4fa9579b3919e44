/*
 * Matches pending JobInfo entries whose id equals the fixed id that SyncJobScheduler.schedule
 * gives its jobs.
 */
package imagesync.jobs;

import android.app.job.JobInfo;

import java8.util.function.Predicate;

public final class JobIdMatcher implements Predicate {

	public static final JobIdMatcher INSTANCE = new JobIdMatcher();

	@Override public final boolean test(Object o) {
		final JobInfo object = (JobInfo) o;
		return 7628364 == object.getId();
	}
}
