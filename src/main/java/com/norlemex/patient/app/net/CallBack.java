// Result of a file upload: the stored file's URL, or a failure.
package com.norlemex.patient.app.net;

public interface CallBack {

	void scuess(String result);

	void faile();
}
