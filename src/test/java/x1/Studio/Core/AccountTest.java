/*
 * Saves three accounts with different flag pairs, then reads back the name list, the default and
 * each password, and finally deletes the default account. The test expects the first flag to pick
 * the default and the second to keep the password. A password saved without that flag, or asked
 * for after deletion, reads back as an empty string.
 */
package x1.Studio.Core;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	@Test
	public void savedAccountsKeepDefaultListPasswordsAndDeletion()
	{
		Context ctx = RuntimeEnvironment.getApplication();
		// The store must start empty, so no default with complete info exists yet.
		assertFalse(new Account(ctx).GetDefault().IsCompleteInfo());

		new Account("alice", "pw1").Save(ctx, true, true);
		new Account("bob", "pw2").Save(ctx, false, true);
		new Account("carol", "pw3").Save(ctx, false, false);
		Account account = new Account(ctx);
		assertEquals(Arrays.asList("alice", "bob", "carol"), new Account().GetNameList(ctx));
		assertEquals("alice", account.GetDefault().getUserName());
		assertEquals("pw1", account.GetDefault().getPassWord());
		assertEquals("pw2", account.Get("bob").getPassWord());
		assertEquals("", account.Get("carol").getPassWord());

		assertTrue(account.Del("alice"));
		assertFalse(account.Del("alice"));
		assertEquals(Arrays.asList("bob", "carol"), account.GetNameList());
		// After the default is deleted, the last remaining name, not the first, is expected to
		// become the default.
		assertEquals("carol", account.GetDefault().getUserName());
		assertEquals("", account.Get("alice").getPassWord());
	}
}
