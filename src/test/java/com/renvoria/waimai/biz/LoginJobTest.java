package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.renvoria.waimai.biz.activity.MainActivity;

public class LoginJobTest extends AppTest {
	@Test
	public void logsInFromTheLauncher() {
		MainActivity main = login();
		assertEquals(1, server.tokens.size());
	}
}
