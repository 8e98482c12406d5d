/*
 * Keeps a stack of ints shared by all instances and prints each push and pop to standard output.
 */
package com.alvatix.common;

import java.io.Serializable;
import java.util.Stack;

public class SerializableStack implements Serializable {
private static final long serialVersionUID = -3831456935112127743L;
/**
 * Because it is static, every instance shares this stack, and serializing an instance writes none
 * of its contents.
 */
private static Stack st=new Stack();
public void showpush(int a) {
		st.push(new Integer(a));
		  System.out.println("push(" + a + ")");
		  System.out.println("stack: " + st);
	}
public int showpop() {
	Integer b=0;
	System.out.print("pop -> ");
	if(st.size()>0)
	b = (Integer) st.pop();
	else
	{
		// empty stack: fall back to 11 and keep it on the stack
		b=11;
		showpush(b);
	}
	System.out.println(b);
	System.out.println("stack: " + st);
	return b;
}
}
