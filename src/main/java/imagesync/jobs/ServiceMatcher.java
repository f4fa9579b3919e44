/*
 * Matches JobInfo entries whose target service equals the given component; schedule combines it
 * with JobIdMatcher to find a job already pending for the same service.
 */
package imagesync.jobs;

import android.app.job.JobInfo;
import android.content.ComponentName;

import java8.util.function.Predicate;

public final class ServiceMatcher implements Predicate {

	public final ComponentName component;

	public ServiceMatcher(ComponentName component) {
		this.component = component;
	}

	@Override public final boolean test(Object elem) {
		final JobInfo object = (JobInfo) elem;
		return component.equals(object.getService());
	}
}
