/*
 * Base for background commands built on AsyncTask. onPreExecute calls onStart on the main thread,
 * doInBackground runs exec on a worker thread and records Succeeded or Failed, and onPostExecute
 * calls onSuccess or onFailure on the main thread. Subclasses override exec and onStart. A failure
 * stores the message and the exception and passes them to DataManager.setError.
 */
package com.renvara.easyrelease.commands;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.ui.UIManager;

import java.util.Date;

public class ERCmd extends AsyncTask<Void, Integer, ERCmd.Status> {
	// public enum
	
	public enum Status {
		None,
		Running,
		Succeeded,
		Failed,
		Cancelled,
	};
	
	// Constructor
	
	public ERCmd() {
		setStatus(Status.None);
	}
	
	public void setText(String sText) { }
	public void setChoice(Choice choice) { }
	public void setDate(Date utc) { }
	
	// public methods
	
	protected Status doInBackground(Void... args) {
		try {
			setStatus(Status.Running);
			exec();
			setSuccess();
		}
		catch (Exception ex) {
			setFailure(ex);
		}

		// Any exception from exec ends here as Failed, so the task itself does not throw; callers
		// read the outcome from didSucceed or the returned status.
		return _status;
	}
	
	protected void onPostExecute(Status status) {
		try {

			if (didSucceed())
				onSuccess();
			else
				onFailure();

		} catch (Exception ex) {
			// Catches exceptions thrown by a subclass's own onSuccess or onFailure and reports
			// them to the data manager.
			setFailure(ex);
			reportFailure();
		}
	}
	
	protected void onPreExecute() {
		try {
			onStart();
		} catch (Exception ex) {
			setFailure(ex);
		}
	}

	public boolean didSucceed() {
		return _status == Status.Succeeded;
	}
	
	// private methods
	
	private void setStatus(Status status) {
		_status = status;
	}
	
	private void setSuccess() {
		setStatus(Status.Succeeded);
	}
	
	// protected methods
	
	protected void setFailure(Exception ex) {
		setStatus(Status.Failed);
		// Falls back to toString, so an exception without a message still reports text, by default
		// its class name.
		_sErrMsg = ex.getMessage();
		if (_sErrMsg == null)
			_sErrMsg = ex.toString();
		_ex = ex;
	}
	
	protected void reportFailure() {
		dm().setError(_sErrMsg, _ex);
	}

	protected ERApplication app() { return ERApplication.app(); }
	protected DataManager dm() { return ERApplication.app().dataManager(); }
	protected UIManager ui() { return ERApplication.app().uiManager(); }
	
	public void exec() throws Exception {
		// Subclasses should override
	}

	protected void onSuccess() {
		// Dismisses the dialog through the UI manager only if it is still showing, and clears the
		// reference either way so a later call does nothing.
		if (_dlg != null) {
			if (_dlg.isShowing())
				ui().dismissDialog(_dlg);
			_dlg = null;
		}
	}

	protected void onFailure() {
		reportFailure();
		if (_dlg != null) {
			if (_dlg.isShowing())
				ui().dismissDialog(_dlg);
			_dlg = null;
		}
	}
	
	protected void onStart() {
		// Subclasses should override
	}
	
	protected void showProgressDialog(int id) {
		showProgressDialog(app().getString(id));
	}
	
	protected void showProgressDialog(String sMsg) {
		_dlg = ui().showProgressDialog(sMsg);
	}
	
	// private fields
	
	private Status _status;
	ProgressDialog _dlg;
	protected Exception _ex;
	protected String _sErrMsg;
}
