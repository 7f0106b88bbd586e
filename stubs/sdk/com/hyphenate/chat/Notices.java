// Stand-in for the Hyphenate chat SDK (see EMClient): the notices addressed to each account, held until
// that account is the signed-in one and a listener of their kind is registered, then handed to the listeners.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

final class Notices<L> {
	private final Map<String, List<Consumer<L>>> held = new HashMap<String, List<Consumer<L>>>();
	private final List<L> listeners = new CopyOnWriteArrayList<L>();

	void add(L listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
		flush();
	}

	void remove(L listener) {
		listeners.remove(listener);
	}

	void set(L listener) {
		listeners.clear();
		add(listener);
	}

	void post(String account, Consumer<L> notice) {
		synchronized (held) {
			List<Consumer<L>> list = held.get(account);
			if (list == null) held.put(account, list = new ArrayList<Consumer<L>>());
			list.add(notice);
		}
		flush();
	}

	void flush() {
		String me = EMClient.getInstance().getCurrentUser();
		if (me == null || listeners.isEmpty()) return;
		List<Consumer<L>> due;
		synchronized (held) {
			due = held.remove(me);
		}
		if (due == null) return;
		for (Consumer<L> notice : due)
			for (L listener : listeners) notice.accept(listener);
	}
}
