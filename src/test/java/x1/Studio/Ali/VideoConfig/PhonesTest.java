/*
 * Saves two of the three alarm phone numbers, runs the app's timers for a second, and reopens the
 * screen to check that both are read back and the untouched middle field stays empty.
 */
package x1.Studio.Ali.VideoConfig;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import x.bailing.alarm.R;

@RunWith(RobolectricTestRunner.class)
public class PhonesTest {

	@Test
	public void alarmPhonesSavedAndReadBack() throws Exception {
		Screens s = new Screens();
		s.open(false, 0, R.string.str_alarm_telephone, ConfigTelephones.class);
		s.host.type(R.id.devtelephoneEdit1, "5550101");
		s.host.type(R.id.devtelephoneEdit3, "5550303");
		s.host.click(R.id.btn_set);
		s.idle(1000);
		s.open(false, 0, R.string.str_alarm_telephone, ConfigTelephones.class);
		assertEquals("5550101", s.text(R.id.devtelephoneEdit1));
		assertEquals("", s.text(R.id.devtelephoneEdit2));
		assertEquals("5550303", s.text(R.id.devtelephoneEdit3));
	}
}
