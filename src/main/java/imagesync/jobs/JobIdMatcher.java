package imagesync.jobs;

import android.app.job.JobInfo;

import h.a.s.m_2;

public final class JobIdMatcher implements m_2 {

	public static final JobIdMatcher INSTANCE = new JobIdMatcher();

	/**
	 * Matches pending jobs carrying the fixed job id that schedule() also uses.
	 */
	@Override public final boolean test(Object o) {
		final JobInfo object = (JobInfo) o;
		return 7628364 == object.getId();
	}
}
