/*
 * Runs the release editor as a step-by-step wizard in which each step is a ViewInfoId held in
 * _viidCur. viidNext and viidPrev work out the neighbouring step from the current one and from the
 * release's state: whether a photographer name is set, whether several legal versions exist, model
 * or property release, whether a parent or corporate info is needed, and whether a tablet uses
 * combined steps. moveTo loads the chosen step into whichever of the ViewAnimator's two body
 * children is hidden, then slides it into view. The inherited cancel and done buttons become Prev
 * and Next, and reaching None in either direction finishes the activity. _viidCur is saved with
 * the instance state and restored by loadInitialView.
 */
package com.renvara.easyrelease.ui.release.wizard;

import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.ui.UIManager;
import com.renvara.easyrelease.ui.release.edit.EditReleaseActivity;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;

public class ReleaseWizardActivity extends EditReleaseActivity
{
    /**
     * Id of the body layout that is not the main view; moveTo swaps it with the inherited
     * _resIdMainView on every step.
     */
    int _resIdAltView;
    Animation _animIn, _animOut;
    /**
     * Flipper holding the two body layouts; it is looked up in attach, so it is null until then.
     */
    ViewAnimator _animator;
    /**
     * Step currently shown; None stands for the position before the first step.
     */
    ViewInfoId _viidCur;

    @Override
    protected void loadParams(Bundle savedInstanceState)  throws Exception {
        // do other setup tasks like setting resource ids before call superclass
        _resIdAltView = R.id.lytBody1;
        _animIn       = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        _animOut      = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        super.loadParams(savedInstanceState);
        // Assigned after the superclass call so that whatever that call leaves in the flag is
        // replaced.
        _bTreatBackAsCancel = false;
    }

    @Override
    protected void setContent() {
        // This layout must supply the view with id animator that attach casts to ViewAnimator.
        setContentView(R.layout.edit_wizard);
    }

    @Override
    protected void attach() throws Exception {
        super.attach();
        _animator = (ViewAnimator) findViewById(R.id.animator);
        // The two inherited buttons are relabelled, and handleCancel and handleEditComplete
        // reroute them to step backward and forward.
        _btnCancel.setText(R.string.btn_prev);
        _btnDone.setText(R.string.btn_next);
    }

    @Override
    public void handleCancel() {
        // When there is no earlier step, moveToPrev finishes the activity instead.
        moveToPrev();
    }

    @Override
    protected void handleEditComplete(boolean bTakeAction) {
        // Whether or not the action runs, the wizard always advances.
        if (bTakeAction)
            doAction();
        moveToNext();
    }
    //
    // Move to next/prev view
    //
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity resume at the same step instead of starting over.
        outState.putSerializable(UIManager.Key_Viid_Cur, _viidCur);
    }
    @Override
    protected void loadInitialView(Bundle savedInstanceState) throws Exception {
        if (savedInstanceState != null)
            _viidCur = (ViewInfoId)savedInstanceState.getSerializable(UIManager.Key_Viid_Cur);
        else {
            // viidNext reads _viidCur, so setting None first makes it return the first step; for
            // example, with an empty photographer name it returns PhotographerName.
            _viidCur = ViewInfoId.None;
            _viidCur = viidNext();
        }
        loadView(_viidCur);
    }

    protected boolean hasMultipleVersions() {
        // More than one version for this release type and legal language is what adds the
        // LegalVersion step.
        return dm().versionManager().versionCount(_rel.releaseType(), _rel.legalLanguage()) > 1;
    }

    protected boolean usingAllInOne() {
        // Tablets use one combined step per section instead of several single-field steps.
        return ui().isTablet();
    }

    /**
     * These first/last helpers let the transitions name a section's boundary steps without caring
     * whether the combined or the split layout is in use.
     */
    protected ViewInfoId firstShootView() {
        return usingAllInOne() ? ViewInfoId.AllInOneShoot : ViewInfoId.ShootInfo;
    }

    protected ViewInfoId lastShootView() {
        return usingAllInOne() ? ViewInfoId.AllInOneShoot : ViewInfoId.ShootDate;
    }

    protected ViewInfoId firstModelView() {
        return usingAllInOne() ? ViewInfoId.AllInOneModel : ViewInfoId.ModelName;
    }

    protected ViewInfoId lastModelView() {
        return usingAllInOne() ? ViewInfoId.AllInOneModel : ViewInfoId.ModelEthnicity;
    }

    protected ViewInfoId firstPropView() {
        return usingAllInOne() ? ViewInfoId.AllInOneProperty : ViewInfoId.PropertyName;
    }

    protected ViewInfoId lastPropView() {
        return usingAllInOne() ? ViewInfoId.AllInOneProperty : ViewInfoId.OwnerContact;
    }

    protected ViewInfoId firstModelPropView() {
        // The section after the shoot steps depends on whether the release is for a model or for a
        // property.
        return _rel.isModel() ? firstModelView() : firstPropView();
    }

    protected ViewInfoId lastModelPropView() {
        return _rel.isModel() ? lastModelView() : lastPropView();
    }

    /**
     * Returns the step after _viidCur, and None once the wizard is done; any step not listed in
     * the switch also yields None. For example, on a phone with a model release, a photographer
     * name set, one legal version and no parent needed, the path is ShootInfo, ShootLocation,
     * ShootDate, ModelName, ModelAddress, ModelContact, ModelDOB, ModelGender, ModelEthnicity,
     * ModelImage, WitnessName, then None.
     */
    protected ViewInfoId viidNext() {
        ViewInfoId viid = ViewInfoId.None;

        switch (_viidCur) {
            // The photographer and legal version steps appear only when needed, so the first step
            // can be either of them or the first shoot step.
            case None:           if (ERUtils.isEmpty(_rel.photographerName()))
                                     viid = ViewInfoId.PhotographerName;
                                 else if (hasMultipleVersions())
                                     viid = ViewInfoId.LegalVersion;
                                 else
                                     viid = firstShootView();
                                 break;
            case PhotographerName: if (hasMultipleVersions())
                                        viid = ViewInfoId.LegalVersion;
                                   else
                                        viid = firstShootView();
                                   break;
            case LegalVersion:   viid = firstShootView();
                                 break;

            // Shoot
            case AllInOneShoot:  viid = firstModelPropView();
                                 break;
            case ShootInfo:      viid = ViewInfoId.ShootLocation;
                                 break;
            case ShootLocation:  viid = ViewInfoId.ShootDate;
                                 break;
            // Both shoot pickers continue to ShootDate, whichever shoot step opened them.
            case ShootPicker:
            case ShootLocationPicker:
                                 viid = ViewInfoId.ShootDate;
                                 break;
            case ShootDate:      viid = firstModelPropView();
                                 break;

            // Model
            case ModelName:      viid = ViewInfoId.ModelAddress;
                                 break;
            case ModelAddress:   viid = ViewInfoId.ModelContact;
                                 break;
            case ModelContact:   viid = ViewInfoId.ModelDOB;
                                 break;
            // A parent step is inserted only when the model needs a parent; both branches rejoin
            // at ModelGender.
            case ModelDOB:       if (_rel.model().needsParent())
                                     viid = ViewInfoId.ParentName;
                                 else
                                     viid = ViewInfoId.ModelGender;
                                 break;
            case ParentName:     viid = ViewInfoId.ModelGender;
                                 break;
            case ModelGender:    viid = ViewInfoId.ModelEthnicity;
                                 break;
            case ModelEthnicity: viid = ViewInfoId.ModelImage;
                                 break;
            // The combined model step skips straight to the image step.
            case AllInOneModel:  viid = ViewInfoId.ModelImage;
                                 break;
            case ModelImage:     viid = ViewInfoId.WitnessName;
                                 break;
            case ModelPicker:    viid = ViewInfoId.WitnessName;
                                 break;

            // Property
            case AllInOneProperty:   viid = ViewInfoId.PropertyImage;
                                     break;
            case PropertyName:       viid = ViewInfoId.PropertyAddress;
                                     break;
            case PropertyAddress:    viid = ViewInfoId.PropertyImage;
                                     break;
            // On the combined layout the owner steps are left out, so the image step leads
            // straight to the witness.
            case PropertyImage:      if (usingAllInOne())
                                         viid = ViewInfoId.WitnessName;
                                     else
                                         viid = ViewInfoId.OwnerType;
                                     break;
            case OwnerType:          viid = ViewInfoId.OwnerName;
                                     break;
            // Title and corporate name steps are added only when the owner needs corporate info;
            // both paths reach OwnerContact.
            case OwnerName:          if (_rel.owner().needsCorpInfo())
                                         viid = ViewInfoId.OwnerTitle;
                                     else
                                         viid = ViewInfoId.OwnerContact;
                                     break;
            case OwnerTitle:         viid = ViewInfoId.OwnerCorpName;
                                     break;
            case OwnerCorpName:      viid = ViewInfoId.OwnerContact;
                                     break;
            case OwnerContact: 
            case PropertyPicker:     viid = ViewInfoId.WitnessName;
                                     break;

            // Done
            case WitnessName:
            // The witness steps are last, so None here makes moveToNext finish the activity.
            case WitnessPicker:      viid = ViewInfoId.None;
                                     break;
        }
        return viid;
    }

    /**
     * Returns the step before _viidCur, using the same release checks as viidNext so that Prev
     * retraces the forward path; None means leave the wizard.
     */
    protected ViewInfoId viidPrev() {
        ViewInfoId viid = ViewInfoId.None;

        switch (_viidCur) {
            case PhotographerName: viid = ViewInfoId.None;
                                   break;
            // PhotographerName counts as a predecessor only while the release's photographer name
            // is empty, the same test viidNext uses from None.
            case LegalVersion:     if (ERUtils.isEmpty(_rel.photographerName()))
                                        viid = ViewInfoId.PhotographerName;
                                   else
                                        viid = ViewInfoId.None;
                                   break;

            // Shoot
            case AllInOneShoot:
            // Goes back to whichever optional step would have come before the first shoot step, or
            // returns None when neither applies, which ends the wizard.
            case ShootInfo:        if (hasMultipleVersions())
                                       viid = ViewInfoId.LegalVersion;
                                   else if (ERUtils.isEmpty(_rel.photographerName()))
                                       viid = ViewInfoId.PhotographerName;
                                   else
                                       viid = ViewInfoId.None;
                                   break;
            case ShootLocation:    viid = ViewInfoId.ShootInfo;
                                   break;
            case ShootPicker:      viid = firstShootView();
                                   break;
            case ShootLocationPicker:
                                   viid = ViewInfoId.ShootLocation;
                                   break;
            // On the combined layout ShootDate has only AllInOneShoot before it; otherwise
            // ShootLocation.
            case ShootDate:        if (usingAllInOne())
                                       viid = ViewInfoId.AllInOneShoot;
                                   else
                                       viid = ViewInfoId.ShootLocation;
                                   break;

            // Model
            case ModelName:
            // The first step of the model or property section goes back to the shoot section's
            // last step.
            case AllInOneModel:    viid = lastShootView();
                                   break;
            case ModelAddress:     viid = ViewInfoId.ModelName;
                                   break;
            case ModelContact:     viid = ViewInfoId.ModelAddress;
                                   break;
            case ModelDOB:         viid = ViewInfoId.ModelContact;
                                   break;
            case ParentName:       viid = ViewInfoId.ModelDOB;
                                   break;
            // Mirrors the ModelDOB branch of viidNext, so the parent step is retraced only if it
            // was shown.
            case ModelGender:      if (_rel.model().needsParent())
                                       viid = ViewInfoId.ParentName;
                                   else
                                       viid = ViewInfoId.ModelDOB;
                                   break;
            case ModelEthnicity:   viid = ViewInfoId.ModelGender;
                                   break;
            case ModelImage:       viid = lastModelView();
                                   break;
            case ModelPicker:      viid = firstModelView();
                                   break;
            // The witness step goes back to the end of whichever section came before it, which
            // depends on release type and layout.
            case WitnessName:      if (_rel.isModel())
                                       viid = ViewInfoId.ModelImage;
                                   else if (usingAllInOne())
                                       viid = ViewInfoId.PropertyImage;
                                   else
                                       viid = ViewInfoId.OwnerContact;
                                   break;
            case WitnessPicker:    viid = ViewInfoId.WitnessName;
                                   break;

            // Property
            case AllInOneProperty:
            case PropertyName:     viid = lastShootView();
                                   break;
            case PropertyAddress:  viid = ViewInfoId.PropertyName;
                                   break;
            case PropertyImage:    if (usingAllInOne())
                                       viid = ViewInfoId.AllInOneProperty;
                                   else
                                       viid = ViewInfoId.PropertyAddress;
                                   break;
            case OwnerType:        viid = ViewInfoId.PropertyImage;
                                   break;
            case OwnerName:        viid = ViewInfoId.OwnerType;
                                   break;
            case OwnerTitle:       viid = ViewInfoId.OwnerName;
                                   break;
            case OwnerCorpName:    viid = ViewInfoId.OwnerTitle;
                                   break;
            case OwnerContact:     if (_rel.owner().needsCorpInfo())
                                       viid = ViewInfoId.OwnerCorpName;
                                   else
                                       viid = ViewInfoId.OwnerName;
                                   break;
            // The pickers return to the first step of their own section.
            case PropertyPicker:   viid = firstPropView();
                                   break;
        }
        return viid;
    }

    protected void moveToNext() {
        ViewInfoId viid = viidNext();
        // None means the wizard has run past its last step, so the activity closes.
        if (viid == ViewInfoId.None)
            finish();
        else
            moveTo(viid, true);
    }

    protected void moveToPrev() {
        ViewInfoId viid = viidPrev();
        if (viid == ViewInfoId.None)
            finish();
        else
            moveTo(viid, false);
    }

    protected int getTargetIndex() {
        // The animator holds two children and the target is the one not showing; for example, if
        // child 0 is displayed, the target is 1.
        return _animator.getDisplayedChild() == 0 ? 1 : 0;
    }

    /**
     * Prepares the hidden child with the new step, then animates it in. Because there are only two
     * children, showNext and showPrevious both switch to the target child.
     */
    protected void moveTo(ViewInfoId viid, boolean bForward) {
        try {
            // Set first because loadView and the later viidNext/viidPrev calls read the current
            // step.
            _viidCur                  = viid;
            int iTarget               = getTargetIndex();
            // Index 0 pairs with lytBody and index 1 with lytBody1, so the main view id always
            // names the body in the target child and the alt id names the one being left.
            if (iTarget == 0) {
                _resIdMainView = R.id.lytBody;
                _resIdAltView  = R.id.lytBody1;
            }
            else {
                _resIdMainView = R.id.lytBody1;
                _resIdAltView  = R.id.lytBody;
            }

            // Unbind current
            unattachMainView();

            // Load new view and bind it
            loadView(viid);
            // Attaching and populating come after loadView so that the controls are bound to the
            // freshly loaded step before it is shown.
            attachMainView();
            populate();

            // Do animation
            if (bForward) {
                // Forward steps slide in from the right and push the old step out to the left;
                // backward steps do the opposite.
                _animator.setInAnimation(inFromRightAnimation());
                _animator.setOutAnimation(outToLeftAnimation());
            }
            else {
                _animator.setInAnimation(inFromLeftAnimation());
                _animator.setOutAnimation(outToRightAnimation());
            }

            // Do the flip
            if (iTarget == 0)
                _animator.showPrevious();
            else
                _animator.showNext();
        } catch (Exception ex) {
            // Any failure while loading or attaching is reported through the data manager rather
            // than thrown to the caller.
            dm().setError("Failed to move to new view", ex);
        }
    }

    private Animation inFromRightAnimation() {
        // Horizontal offsets are fractions of the parent width, so +1.0 to 0.0 starts one full
        // width to the right and ends in place over 250 ms, accelerating.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(250);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    private Animation outToLeftAnimation() {
        // Moves from in place to one parent width to the left.
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(250);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    private Animation inFromLeftAnimation() {
        // Starts one parent width to the left and ends in place.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(250);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    private Animation outToRightAnimation() {
        // Moves from in place to one parent width to the right.
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoRight.setDuration(250);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }
    @Override
    public void showPicker(ViewInfoId idPicker,  int rc) {
        // Pickers are shown as ordinary wizard steps, entered forward; viidNext and viidPrev
        // decide where each picker leads.
        moveTo(idPicker, true);
    }
}
