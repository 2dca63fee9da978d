/*
 * Contract for writing XMLBean lists to an output stream and reading them back from an input
 * stream.
 */
package com.weldarix.xinsiji.common.test.xml_test;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface XMLTestParser {
	List<XMLBean> parse(InputStream input) throws Exception;  
	  
	void serialize(List<XMLBean> xmlBeans, OutputStream output) throws Exception;  
}
