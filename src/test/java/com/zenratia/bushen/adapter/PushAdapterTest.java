/*
 * Checks that PushAdapter fills the push row from the PushInfor at the requested position, putting
 * the title into push_title and the context into push_context. It tries a supplied convertView,
 * which must come back as the same view refilled, and a null one, for which the adapter makes its
 * own row.
 */
package com.zenratia.bushen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenratia.bean.PushInfor;
import com.zenratia.bushen.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAdapterTest {
	@Test
	public void fillsPushRowWithItsMessage() {
		Application app = RuntimeEnvironment.getApplication();
		PushInfor a = new PushInfor(), b = new PushInfor();
		a.setTitle("ta");
		b.setTitle("tb");
		b.setContext("cb");
		View row = LayoutInflater.from(app).inflate(R.layout.push, null);
		assertSame(row, new PushAdapter(app, List.of(a, b)).getView(1, row, null));
		assertEquals("tb", ((TextView) row.findViewById(R.id.push_title)).getText().toString());
		assertEquals("cb", ((TextView) row.findViewById(R.id.push_context)).getText().toString());
		// A fresh adapter with no view to reuse must still give row 0 its own title.
		View first = new PushAdapter(app, List.of(a, b)).getView(0, null, null);
		assertEquals("ta", ((TextView) first.findViewById(R.id.push_title)).getText().toString());
	}
}
