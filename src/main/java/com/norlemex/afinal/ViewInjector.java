// Fills the @ViewInject fields of an activity and binds their click methods.
package com.norlemex.afinal;

import android.app.Activity;
import android.view.View;

import com.norlemex.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ViewInjector {

	static void inject(final Activity activity, Class<?> stop) {
		// The walk goes from the runtime class up to, but not including, stop. So only fields
		// declared in subclasses of the base screen are filled.
		for (Class<?> c = activity.getClass(); c != null && c != stop; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				// The layout must already be set. A missing id gives null, which is still assigned
				// and gets no listener.
				View view = activity.findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && inject.click().length() > 0) {
					view.setOnClickListener(new ClickListener(activity, inject.click()));
				}
			}
		}
	}

	private static class ClickListener implements View.OnClickListener {
		private final Activity activity;
		private final String name;

		ClickListener(Activity activity, String name) {
			this.activity = activity;
			this.name = name;
		}

		@Override
		public void onClick(View v) {
			try {
				// The method is resolved on each click. getMethod finds only public methods taking
				// one View, inherited ones included, and any failure surfaces as a
				// RuntimeException.
				Method method = activity.getClass().getMethod(name, View.class);
				method.invoke(activity, v);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
