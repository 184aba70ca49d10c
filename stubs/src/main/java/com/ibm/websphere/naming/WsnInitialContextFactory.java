package com.ibm.websphere.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the WebSphere application server's name service. Names live in one in-memory
 * table shared in the JVM: the host (a test, a run) binds a DataSource, and lookup finds it.
 */
public class WsnInitialContextFactory implements InitialContextFactory {

	private static Hashtable names = new Hashtable();

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				Object bound = names.get(name);
				if (bound == null) {
					throw new NameNotFoundException(name);
				}
				return bound;
			}

			public void bind(String name, Object obj) {
				names.put(name, obj);
			}
		};
	}
}
