/*
 * Empty serializable base class; Equipment inherits Serializable through it.
 */
package com.belriria.yingbao.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{

	private static final long serialVersionUID = -8952415364913961570L;
}
