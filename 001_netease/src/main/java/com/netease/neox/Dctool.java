package com.netease.neox;

/**
 * The client's device tool; Client makes it on the engine's request and keeps it.
 */
public class Dctool {
	private Client m_client = null;

	public Dctool(Client client) {
		m_client = client;
	}
}
