package com.dalvonor;

import static org.junit.Assert.assertNotNull;

import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.activities.RegisterLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchersTest extends WithServer {

	@Test
	public void bothLaunchersShowTheirOwnLayouts() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(login.findViewById(R.id.edLoginPhoneNumber));
		RegisterLoginActivity registrar = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		assertNotNull(registrar.findViewById(R.id.checkBoxRememberMe));
	}
}
