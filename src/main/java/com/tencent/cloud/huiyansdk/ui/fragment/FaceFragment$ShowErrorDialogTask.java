/*
 * Shows a retry-or-quit error dialog on the fragment's activity and sends the user's choice back
 * into the fragment. run builds the dialog once, storing it in the fragment's errorDialog field
 * after dismissing and clearing activeDialog and pendingDialog, so later runs show the same dialog
 * again. The nested listener keeps the task, so retry restarts the fragment's flow and quit hands
 * the task's strings to quitWithError.
 */
package com.tencent.cloud.huiyansdk.ui.fragment;

import com.cytavel.rentcar.R;
import com.tencent.cloud.huiyansdkface.facelight.ui.widget.FaceDialog;
import com.tencent.cloud.huiyansdkface.facelight.util.FaceEventReporter;
import com.tencent.cloud.huiyansdkface.normal.tools.FaceLogger;

class FaceFragment$ShowErrorDialogTask implements Runnable
{
  final FaceFragment fragment;
  final String message;
  final String code;
  final String description;
  final String reason;
  
  FaceFragment$ShowErrorDialogTask(FaceFragment paramFaceFragment, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.fragment = paramFaceFragment;
    this.message = paramString1;
    this.code = paramString2;
    this.description = paramString3;
    this.reason = paramString4;
  }
  
  @Override
  public void run()
  {
    // With no activity there is no window to build a dialog on, so the task returns without doing
    // anything.
    if (this.fragment.getActivity() == null) {
      return;
    }
    // An existing dialog is reused as built, so its message stays the one from the task that first
    // created it.
    if (this.fragment.errorDialog == null)
    {
      if (this.fragment.activeDialog != null)
      {
        this.fragment.activeDialog.dismiss();
        this.fragment.activeDialog = null;
      }
      if (this.fragment.pendingDialog != null)
      {
        this.fragment.pendingDialog.dismiss();
        this.fragment.pendingDialog = null;
      }
      this.fragment.errorDialog = new FaceDialog(this.fragment.getActivity()).withTitle(this.fragment.config.getTexts().kyc_internet_error).withMessage(this.message).withPositiveText(this.fragment.config.getTexts().kyc_try_again).withNegativeText(this.fragment.config.getTexts().kyc_no_more);
      this.fragment.errorDialog.getWindow().setBackgroundDrawableResource(R.color.wbcf_translucent_background);
      this.fragment.errorDialog.setListener(new RetryDialogListener(this));
    }
    // The activity is checked again, and a finishing activity is skipped, since a dialog cannot be
    // attached to a window that is going away.
    if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing()))
    {
      FaceLogger.info(FaceFragment.TAG, "mDialog.show()");
      this.fragment.errorDialog.show();
    }
  }
  
  static class RetryDialogListener
    implements FaceDialog.FaceDialogListener
  {
    final FaceFragment$ShowErrorDialogTask task;
    
    RetryDialogListener(FaceFragment$ShowErrorDialogTask paramShowErrorDialogTask)
    {
      this.task = paramShowErrorDialogTask;
    }
    
    @Override
    public void onPositiveClick()
    {
      FaceLogger.info(FaceFragment.TAG, "click try again");
      if (this.task.fragment.errorDialog != null) {
        this.task.fragment.errorDialog.dismiss();
      }
      FaceEventReporter.getInstance().trackEvent(this.task.fragment.getActivity(), "facepage_get_flash_res_retry", null, null);
      // The retry flag and state 2 are set before restartFlow, so they are already in place when
      // the flow restarts.
      this.task.fragment.isRetrying = true;
      this.task.fragment.statusController.updateState(2);
      this.task.fragment.restartFlow();
    }
    
    @Override
    public void onNegativeClick()
    {
      FaceEventReporter.getInstance().trackEvent(this.task.fragment.getActivity(), "facepage_get_flash_res_quit", null, null);
      // The arguments go in the order code, description, message, reason, unlike the constructor's
      // order of message, code, description, reason.
      this.task.fragment.quitWithError(this.task.code, this.task.description, this.task.message, this.task.reason);
    }
  }
}
