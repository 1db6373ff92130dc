/*
 * Builds the edit-screen descriptors (ViewInfo objects) for each field of a release and for the
 * app-wide preference screens, and shows a single-choice dialog for those that are lists.
 * getViewInfo is the hub: for a ViewInfoId it picks a layout, title and info strings, an update
 * command and the current value, and for list fields it also builds a Choice list and locates the
 * current value in it with getSelectedIndex. Fixed lists come from the private and protected
 * builders at the end, saved entries come from the picker manager, and text versions come from the
 * version manager. All data is reached through the ERApplication singleton via app() and prefs().
 * The UIManager given at construction supplies the activity for dialogs and a few UI-dependent
 * decisions.
 */
package com.renvara.easyrelease.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.commands.ERCmd;
import com.renvara.easyrelease.commands.prefs.AddVersionCmd;
import com.renvara.easyrelease.commands.prefs.UpdateBrandCompanyCmd;
import com.renvara.easyrelease.commands.prefs.UpdateBrandContactCmd;
import com.renvara.easyrelease.commands.prefs.UpdateBrandLogoCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultLanguageCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerEmailCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerNameCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDefaultPhotographerSigCmd;
import com.renvara.easyrelease.commands.prefs.UpdateDeleteSentCmd;
import com.renvara.easyrelease.commands.prefs.UpdatePdfAttachJpegCmd;
import com.renvara.easyrelease.commands.prefs.UpdatePdfBccCmd;
import com.renvara.easyrelease.commands.prefs.UpdatePdfPageSizeCmd;
import com.renvara.easyrelease.commands.prefs.UpdateVersionCmd;
import com.renvara.easyrelease.commands.release.UpdateAddendumFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateModelAddressCmd;
import com.renvara.easyrelease.commands.release.UpdateModelContactCmd;
import com.renvara.easyrelease.commands.release.UpdateModelDOBCmd;
import com.renvara.easyrelease.commands.release.UpdateModelEthnicityCmd;
import com.renvara.easyrelease.commands.release.UpdateModelFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateModelGenderCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerCompanyNameCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerContactCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerNameCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerTitleCmd;
import com.renvara.easyrelease.commands.release.UpdateOwnerTypeCmd;
import com.renvara.easyrelease.commands.release.UpdateParentNameCmd;
import com.renvara.easyrelease.commands.release.UpdatePropertyAddressCmd;
import com.renvara.easyrelease.commands.release.UpdatePropertyFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseAddendumCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseBrandCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseImageCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseLanguageCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleasePhotographerNameCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootDateCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootInfoCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseShootLocationCmd;
import com.renvara.easyrelease.commands.release.UpdateReleaseVersionCmd;
import com.renvara.easyrelease.commands.release.UpdateShootFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateShootLocationFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateSignatureCmd;
import com.renvara.easyrelease.commands.release.UpdateWitnessFromPickerCmd;
import com.renvara.easyrelease.commands.release.UpdateWitnessNameCmd;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.prefs.ERPrefs;
import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.Gender;
import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.ReleaseSortMode;
import com.renvara.easyrelease.data.release.ReleaseType;
import com.renvara.easyrelease.data.release.SignatureType;
import com.renvara.easyrelease.data.release.edit.Choice;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.release.edit.AddressViewInfo;
import com.renvara.easyrelease.ui.release.edit.AgreementViewInfo;
import com.renvara.easyrelease.ui.release.edit.Choice2ViewInfo;
import com.renvara.easyrelease.ui.release.edit.ChoiceViewInfo;
import com.renvara.easyrelease.ui.release.edit.DateItemViewInfo;
import com.renvara.easyrelease.ui.release.edit.EditChoiceView;
import com.renvara.easyrelease.ui.release.edit.ImageViewInfo;
import com.renvara.easyrelease.ui.release.edit.SignatureViewInfo;
import com.renvara.easyrelease.ui.release.edit.Text2ItemViewInfo;
import com.renvara.easyrelease.ui.release.edit.TextItemViewInfo;
import com.renvara.easyrelease.ui.release.edit.VersionsViewInfo;
import com.renvara.easyrelease.ui.release.edit.ViewInfo;
import com.renvara.easyrelease.ui.release.edit.ViewInfoId;
import com.renvara.easyrelease.ui.release.edit.allinone.AllInOneViewInfo;
import com.renvara.easyrelease.ui.settings.VersionViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;

public class ViewManager {

    /**
     * The UIManager passed to the constructor; used for the dialog context, the signature title of
     * the model or property owner, and the choice of address layout.
     */
    UIManager _ui;
    /**
     * Stores the UIManager that every later dialog and layout decision goes through; nothing else
     * is set up here.
     */
    public ViewManager(UIManager ui) {
        _ui = ui;
    }
    /**
     * Accessor for the stored UIManager, used instead of the field throughout this class.
     */
    protected UIManager ui() {
        return _ui;
    }

    /**
     * Callback for showChoiceAlert; it receives the Choice object from the adapter row the user
     * tapped, not its index.
     */
    public interface ChoiceAlertListener {
        void choiceMade(Choice cho);
    }

    /**
     * viid must map to a case in getViewInfo that builds a ChoiceViewInfo. Any other kind of
     * ViewInfo makes the cast throw ClassCastException, and an unhandled id yields null, which
     * fails at the first call on cvi. The dialog is a single-choice list with a Cancel button, and
     * the listener runs only when a row is tapped.
     */
    public void showChoiceAlert(ViewInfoId viid, Release rel, ReleaseSortMode sortMode, final ChoiceAlertListener listener) throws Exception {
        ChoiceViewInfo cvi = (ChoiceViewInfo)getViewInfo(viid, rel);
        AlertDialog.Builder adb = new AlertDialog.Builder(ui().actBase());
        adb.setTitle(cvi.resIdTitle());
        // A null click listener still closes the dialog, because AlertDialog buttons dismiss on
        // click; cancelling therefore ends the dialog without calling the listener.
        adb.setNegativeButton(R.string.btn_cancel, null);

        // Sorting comes before the adapter is built, so the adapter reads choices() and
        // selectedIndex() only after any reordering by sortMode.
        cvi.sort(sortMode);

        // The adapter is final because the click handler below reads rows back from it by
        // position.
        final EditChoiceView.ChoiceAdapter adapter = new EditChoiceView.ChoiceAdapter(ui().actBase(), R.layout.choice_item, R.id.txtMain, cvi.choices(), cvi.selectedIndex(), false, cvi.shouldUseThumbs());
        // A selected index of -1, as the picker cases return, opens the list with no row checked.
        adb.setSingleChoiceItems(adapter, cvi.selectedIndex(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position in the adapter, so getItem returns the same
                // Choice object that was displayed. The listener runs first and the dialog is
                // dismissed afterwards.
                listener.choiceMade(adapter.getItem(which));
                dialog.dismiss();
            }
        });
        adb.setIcon(android.R.drawable.ic_dialog_info);
        adb.show();
    }

    /**
     * Reaches the process-wide ERApplication instance; the data, picker and version managers all
     * hang off it.
     */
    protected ERApplication app() {
        return ERApplication.app();
    }

    /**
     * Maps an id to a new ViewInfo built from the current state of rel or of the preferences.
     * Release cases read rel directly, so rel must be non-null for them. Most preference cases
     * ignore it, but DefaultPhotographersName still takes its text from rel. An id that no case
     * handles leaves vi null, and null is returned.
     */
    public ViewInfo getViewInfo(ViewInfoId viid, Release rel) throws Exception {
        ArrayList<Choice> choices;
        int iSelected;
        ViewInfo vi = null;
        switch (viid) {
            case LegalLanguage:
                choices = getLanguageChoices();
                // The selected index is the position of the release's current language in the
                // fixed list. A language missing from getLanguageChoices gives -1.
                iSelected = getSelectedIndex(choices, rel.legalLanguage());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_language, R.string.info_language, new UpdateReleaseLanguageCmd(rel), choices, iSelected, false);
                break;
            case LegalVersion:
                // The release's stored text-version id is searched in both the built-in and the
                // custom lists, using the release's own type and language.
                vi = getChoice2ViewInfo(rel.releaseType(), rel.legalLanguage(), new UpdateReleaseVersionCmd(rel), rel.guidTextVersion());
                break;
            case LegalAddendum:
                TextItemViewInfo ti = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_addendum, R.string.info_addendum, new UpdateReleaseAddendumCmd(rel), R.string.hint_addendum, rel.addendumText());
                vi = ti;
                // The picker link is added only when the picker manager has at least one saved
                // addendum for this release. Otherwise the text field stands alone.
                if (shouldShowAddendumPicker(rel))
                    ti.setPickerId(ViewInfoId.AddendumPicker);
                ti.setType(TextItemViewInfo.TextItemViewInfoType.Long);
                break;
            case AddendumPicker:
                choices = app().dataManager().pickerManager().getAddendumChoices(rel);
                // Picker lists never preselect a row. They offer saved entries to copy from rather
                // than a current value to change.
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_addendum, R.string.info_addendum_picker, new UpdateAddendumFromPickerCmd(rel), choices, iSelected, false);
                break;
            case PhotographerName:
                TextItemViewInfo ti2 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_photog, R.string.info_photog_name, new UpdateReleasePhotographerNameCmd(rel), R.string.hint_photog_name, rel.photographerName());
                vi = ti2;
                ti2.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case ShootInfo:
                // The two fields are the shoot's name and its reference, read from rel.shoot().
                // The second field gets type None below, so only the name is marked as a Name.
                Text2ItemViewInfo ti2b = new Text2ItemViewInfo(R.layout.edit_2_text_item, R.string.title_shoot, R.string.info_shoot_info, new UpdateReleaseShootInfoCmd(rel), R.string.hint_shoot_name, rel.shoot().name(), R.string.hint_shoot_ref, rel.shoot().ref());
                vi = ti2b;
                if (shouldShowShootPicker(rel))
                    ti2b.setPickerId(ViewInfoId.ShootPicker);
                ti2b.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                ti2b.setType2(TextItemViewInfo.TextItemViewInfoType.None);
                break;
            case ShootLocation:
                // Country and region share this one view and are both marked as Name fields. The
                // picker link appears only if saved shoot locations exist.
                Text2ItemViewInfo ti2c = new Text2ItemViewInfo(R.layout.edit_shoot_location, R.string.title_shoot_location, R.string.info_shoot_location, new UpdateReleaseShootLocationCmd(rel), R.string.hint_shoot_country, rel.shoot().country(), R.string.hint_shoot_region, rel.shoot().region());
                vi = ti2c;
                if (shouldShowShootLocationPicker(rel))
                    ti2c.setPickerId(ViewInfoId.ShootLocationPicker);
                ti2c.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                ti2c.setType2(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case ShootDate:
                vi = new DateItemViewInfo(R.layout.edit_date_item, R.string.title_shoot_date, R.string.info_shoot_date, new UpdateReleaseShootDateCmd(rel), rel.shoot().utc());
                break;
            case ShootPicker:
                choices = app().dataManager().pickerManager().getShootChoices(rel);
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_shoot, R.string.info_shoot_picker, new UpdateShootFromPickerCmd(rel), choices, iSelected, false);
                break;
            case ShootLocationPicker:
                choices = app().dataManager().pickerManager().getShootLocationChoices(rel);
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_shoot_location, R.string.info_shoot_location_picker, new UpdateShootLocationFromPickerCmd(rel), choices, iSelected, false);
                break;
            case ModelName:
                TextItemViewInfo ti3 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_model, R.string.info_model_name, new UpdateReleaseNameCmd(rel), R.string.hint_model_name, rel.model().name());
                vi = ti3;
                // Only the model name enables contacts on its text item; the other name fields
                // here leave that setting alone.
                ti3.setShouldShowContacts(true);
                if (shouldShowModelPicker(rel))
                    ti3.setPickerId(ViewInfoId.ModelPicker);
                ti3.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case ModelImage:
                // The model and property image cases build the same ReleaseImageViewInfo with the
                // same command; both take the whole release rather than a single field.
                vi = new ImageViewInfo.ReleaseImageViewInfo(R.layout.edit_image_item, R.string.lbl_thumb, R.string.info_mop_image, new UpdateReleaseImageCmd(rel), rel);
                break;
            case ModelPicker:
                choices = app().dataManager().pickerManager().getModelChoices(rel);
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_model, R.string.info_model_picker, new UpdateModelFromPickerCmd(rel), choices, iSelected, true);
                break;
            case ModelDOB:
                vi = new DateItemViewInfo(R.layout.edit_model_dob_item, R.string.title_model_dob, R.string.info_model_dob, new UpdateModelDOBCmd(rel), rel.model().utcDOB());
                break;
            case ModelGender:
                choices = getGenderChoices();
                iSelected = getSelectedIndex(choices, rel.model().gender());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_gender, R.string.info_gender, new UpdateModelGenderCmd(rel), choices, iSelected, false);
                break;
            case ModelEthnicity:
                choices = getEthnicityChoices();
                iSelected = getSelectedIndex(choices, rel.model().eth());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_ethnicity, R.string.info_ethnicity, new UpdateModelEthnicityCmd(rel), choices, iSelected, false);
                break;
            case ModelAddress:
                // The layout depends on whether the UI reports contacts with separate address
                // parts; see addressLayoutId.
                vi = new AddressViewInfo(addressLayoutId(), R.string.title_address, R.string.info_address, new UpdateModelAddressCmd(rel), rel.model());
                break;
            case ParentName:
                // The hint changes to the required-parent string when the model reports
                // needsParent. The field and command are the same either way.
                int resIdHint = R.string.hint_parent;
                if (rel.model().needsParent())
                    resIdHint = R.string.hint_parent_required;

                TextItemViewInfo pvi = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_parent, R.string.info_parent, new UpdateParentNameCmd(rel), resIdHint, rel.model().parentName());
                vi = pvi;
                pvi.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case ModelContact:
                Text2ItemViewInfo ti4 = new Text2ItemViewInfo(R.layout.edit_2_text_item, R.string.title_contact, R.string.info_model_contact, new UpdateModelContactCmd(rel), R.string.hint_contact_email, rel.model().contactInfo().email(), R.string.hint_contact_phone, rel.model().contactInfo().phone());
                vi = ti4;
                ti4.setType(TextItemViewInfo.TextItemViewInfoType.Email);
                ti4.setType2(TextItemViewInfo.TextItemViewInfoType.Phone);
                break;
            case OwnerName:
                TextItemViewInfo ti5 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_name, R.string.info_owner_name, new UpdateOwnerNameCmd(rel), R.string.hint_owner_name, rel.owner().name());
                vi = ti5;
                ti5.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case OwnerType:
                choices = getOwnerTypeChoices();
                iSelected = getSelectedIndex(choices, rel.owner().ownerType());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_owner_type, R.string.info_owner_type, new UpdateOwnerTypeCmd(rel), choices, iSelected, false);
                break;
            case OwnerTitle:
                TextItemViewInfo ti6 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_owner_title, R.string.info_owner_title, new UpdateOwnerTitleCmd(rel), R.string.hint_owner_title, rel.owner().title());
                vi = ti6;
                ti6.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case OwnerCorpName:
                TextItemViewInfo ti7 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_owner_corp_name, R.string.info_owner_corp_name, new UpdateOwnerCompanyNameCmd(rel), R.string.hint_owner_corp_name, rel.owner().companyName());
                vi = ti7;
                ti7.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case OwnerContact:
                Text2ItemViewInfo ti8 = new Text2ItemViewInfo(R.layout.edit_2_text_item, R.string.title_contact, R.string.info_owner_contact, new UpdateOwnerContactCmd(rel), R.string.hint_contact_email, rel.owner().contactInfo().email(), R.string.hint_contact_phone, rel.owner().contactInfo().phone());
                vi = ti8;
                ti8.setType(TextItemViewInfo.TextItemViewInfoType.Email);
                ti8.setType2(TextItemViewInfo.TextItemViewInfoType.Phone);
                break;
            case PropertyName:
                // The property name uses the same UpdateReleaseNameCmd as the model name, but it
                // is a Long text item and takes its picker from saved properties.
                TextItemViewInfo ti9 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_name, R.string.info_property_name, new UpdateReleaseNameCmd(rel), R.string.hint_property_name, rel.property().name());
                vi = ti9;
                if (shouldShowPropertyPicker(rel))
                    ti9.setPickerId(ViewInfoId.PropertyPicker);
                ti9.setType(TextItemViewInfo.TextItemViewInfoType.Long);
                break;
            case PropertyImage:
                vi = new ImageViewInfo.ReleaseImageViewInfo(R.layout.edit_image_item, R.string.lbl_thumb, R.string.info_mop_image, new UpdateReleaseImageCmd(rel), rel);
                break;
            case PropertyAddress:
                vi = new AddressViewInfo(addressLayoutId(), R.string.title_address, R.string.info_address, new UpdatePropertyAddressCmd(rel), rel.property());
                break;
            case PropertyPicker:
                choices = app().dataManager().pickerManager().getPropertyChoices(rel);
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_property, R.string.info_property_picker, new UpdatePropertyFromPickerCmd(rel), choices, iSelected, true);
                break;
            case WitnessName:
                TextItemViewInfo ti10 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_witness, R.string.info_witness_name, new UpdateWitnessNameCmd(rel), R.string.hint_witness_name, rel.witness().name());
                vi = ti10;
                if (shouldShowWitnessPicker(rel))
                    ti10.setPickerId(ViewInfoId.WitnessPicker);
                ti10.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case WitnessPicker:
                choices = app().dataManager().pickerManager().getWitnessChoices(rel);
                iSelected = -1;
                vi = new ChoiceViewInfo(R.layout.edit_picker, R.string.title_witness, R.string.info_witness_picker, new UpdateWitnessFromPickerCmd(rel), choices, iSelected, false);
                break;
            case MOPAgreement:
                // Agreement views take no command or release. They carry the id of the signature
                // view to go to next and the signer type, MOP for the model or property owner here
                // and the witness below.
                vi = new AgreementViewInfo(R.layout.edit_agreement, R.string.info_agreement, ViewInfoId.MOPSignature, SignatureType.MOP);
                break;
            case WitnessAgreement:
                vi = new AgreementViewInfo(R.layout.edit_agreement, R.string.info_agreement, ViewInfoId.WitnessSignature, SignatureType.Witness);
                break;
            case PhotogSignature:
                vi = new SignatureViewInfo(R.layout.edit_signature, R.string.title_photog, R.string.info_sig, new UpdateSignatureCmd(rel, SignatureType.Photographer), SignatureType.Photographer);
                break;
            case MOPSignature:
                // The title comes from UIManager for this release, unlike the photographer and
                // witness signatures, which use fixed strings.
                vi = new SignatureViewInfo(R.layout.edit_signature, ui().getMOPLabelId(rel), R.string.info_sig, new UpdateSignatureCmd(rel, SignatureType.MOP), SignatureType.MOP);
                break;
            case WitnessSignature:
                vi = new SignatureViewInfo(R.layout.edit_signature, R.string.title_witness, R.string.info_sig, new UpdateSignatureCmd(rel, SignatureType.Witness), SignatureType.Witness);
                break;
            case ReleaseBrand:
                choices = getBrandChoices();
                // The release's brand may be null. In that case null is searched for and matches
                // the first "no branding" choice at index 0, because getSelectedIndex treats null
                // == null as a match.
                BrandingInfo bi = app().dataManager().rm().getReleaseBrand(rel);
                // When a brand is set, its guid is compared with the default brand's guid in the
                // second choice. A guid that equals neither leaves iSelected at -1.
                iSelected = getSelectedIndex(choices, bi != null ? bi.guid() : null);
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_branding, R.string.info_branding, new UpdateReleaseBrandCmd(rel), choices, iSelected, true);
                break;
            case DefaultPhotographersSig:
                vi = new SignatureViewInfo(R.layout.edit_signature, R.string.title_photog, R.string.info_sig, new UpdateDefaultPhotographerSigCmd(), SignatureType.PhotographerDefault);
                break;
            case DefaultPhotographersName:
                // The initial text is taken from rel, so this preference case still needs a
                // non-null release even though its command takes none.
                TextItemViewInfo ti11 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_photog, R.string.info_photog_name, new UpdateDefaultPhotographerNameCmd(), R.string.hint_photog_name, rel.photographerName());
                vi = ti11;
                ti11.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case DefaultPhotographersEmail:
                TextItemViewInfo ti12 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_email, R.string.info_photog_email, new UpdateDefaultPhotographerEmailCmd(), R.string.hint_photog_email, prefs().photographersEmail());
                vi = ti12;
                ti12.setType(TextItemViewInfo.TextItemViewInfoType.Email);
                break;
            case BrandingLogo:
                vi = new ImageViewInfo.BrandingLogoViewInfo(R.layout.edit_image_item, R.string.lbl_logo, R.string.info_branding_logo, new UpdateBrandLogoCmd(), prefs().defaultBrand());
                break;
            case BrandingCompany:
                BrandingInfo bi1 = prefs().defaultBrand();
                // The default brand may be null here, and then the field opens empty instead of
                // failing. The contact case below guards the same way.
                TextItemViewInfo ti13 = new TextItemViewInfo(R.layout.edit_text_item, R.string.lbl_company, R.string.info_branding_company, new UpdateBrandCompanyCmd(), R.string.hint_company, (bi1 == null ? null : bi1.companyName()));
                vi = ti13;
                ti13.setType(TextItemViewInfo.TextItemViewInfoType.Name);
                break;
            case BrandingContact:
                BrandingInfo bi2 = prefs().defaultBrand();
                TextItemViewInfo ti14 = new TextItemViewInfo(R.layout.edit_text_item, R.string.lbl_contact, R.string.info_branding_contact, new UpdateBrandContactCmd(), R.string.hint_branding_contact, (bi2 == null ? null : bi2.companyContact()));
                vi = ti14;
                ti14.setType(TextItemViewInfo.TextItemViewInfoType.None);
                break;
            case PdfBcc:
                TextItemViewInfo ti15 = new TextItemViewInfo(R.layout.edit_text_item, R.string.title_bcc, R.string.info_bcc, new UpdatePdfBccCmd(), R.string.hint_bcc, prefs().photographersBCC());
                vi = ti15;
                ti15.setType(TextItemViewInfo.TextItemViewInfoType.Email);
                break;
            case PdfAttachJpeg:
                choices = getAttachJpegChoices();
                // The stored boolean preference is turned into Choice.ChoiceBoolean so it can
                // match the values held by the two choices. For example, true matches True at
                // index 0.
                iSelected = getSelectedIndex(choices, prefs().shouldAttachJpegOfPdfToEmail() ? Choice.ChoiceBoolean.True : Choice.ChoiceBoolean.False);
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_attach_jpeg, R.string.info_attach_jpeg, new UpdatePdfAttachJpegCmd(), choices, iSelected, false);
                break;
            case PdfPageSize:
                choices = getPageSizeChoices();
                // The default page size lives on the default release in the preferences, not on
                // rel.
                iSelected = getSelectedIndex(choices, prefs().defaultRelease().pageSize());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_page_size, R.string.info_page_size, new UpdatePdfPageSizeCmd(), choices, iSelected, false);
                break;
            case MiscDeleteSent:
                choices = getDeleteSentChoices();
                iSelected = getSelectedIndex(choices, prefs().shouldDeleteSent() ? Choice.ChoiceBoolean.True : Choice.ChoiceBoolean.False);
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_delete_sent, R.string.info_delete_sent, new UpdateDeleteSentCmd(), choices, iSelected, false);
                break;
            case DefaultLanguage:
                choices = getLanguageChoices();
                iSelected = getSelectedIndex(choices, prefs().defaultRelease().legalLanguage());
                vi = new ChoiceViewInfo(R.layout.edit_choice, R.string.title_language, R.string.info_language, new UpdateDefaultLanguageCmd(), choices, iSelected, false);
                break;
            case DefaultModelRelease:
                // The model and property default-version screens differ only in the release type
                // passed to getDefaultVersionViewInfo.
                vi = getDefaultVersionViewInfo(ReleaseType.Model);
                break;
            case DefaultPropertyRelease:
                vi = getDefaultVersionViewInfo(ReleaseType.Property);
                break;
            case VersionAdd:
                // Adding and editing a version share one layout and strings and differ only in the
                // command. The view-only case below has no command and hides its done control.
                vi = new VersionViewInfo(R.layout.edit_version, R.string.title_version, R.string.info_version_edit, new AddVersionCmd());
                break;
            case VersionEdit:
                vi = new VersionViewInfo(R.layout.edit_version, R.string.title_version, R.string.info_version_edit, new UpdateVersionCmd());
                break;
            case VersionView:
                VersionViewInfo vvi = new VersionViewInfo(R.layout.view_version, R.string.title_version, R.string.info_version_view, null);
                vi = vvi;
                vvi.setShouldShowDone(false);
                break;
            case AllInOneShoot:
                // All-in-one screens are built with a null command. Only the picker link depends
                // on the release, and it is added when saved shoots, models or properties exist.
                AllInOneViewInfo ai1 = new AllInOneViewInfo(R.layout.allinone_shoot, R.string.title_allinone_shoot, R.string.info_allinone_shoot, null);
                vi = ai1;
                if (shouldShowShootPicker(rel))
                    ai1.setPickerId(ViewInfoId.ShootPicker);
                break;
            case AllInOneModel:
                AllInOneViewInfo ai2 = new AllInOneViewInfo(R.layout.allinone_model, R.string.title_allinone_model, R.string.info_allinone_model, null);
                vi = ai2;
                if (shouldShowModelPicker(rel))
                    ai2.setPickerId(ViewInfoId.ModelPicker);
                break;
            case AllInOneProperty:
                AllInOneViewInfo ai3 = new AllInOneViewInfo(R.layout.allinone_prop, R.string.title_allinone_prop, R.string.info_allinone_prop, null);
                vi = ai3;
                if (shouldShowPropertyPicker(rel))
                    ai3.setPickerId(ViewInfoId.PropertyPicker);
                break;
        }

        return vi;
    }

    /**
     * Shortcut to the stored preferences held by the data manager; every preference case in
     * getViewInfo reads its current value through here.
     */
    protected ERPrefs prefs() {
        return app().dataManager().prefs();
    }

    /**
     * Builds a VersionsViewInfo for release type rt in the default language from the preferences,
     * then fills both of its lists before returning it.
     */
    protected Choice2ViewInfo getDefaultVersionViewInfo(ReleaseType rt) throws Exception {
        LegalLanguage ll = prefs().defaultRelease().legalLanguage();
        VersionsViewInfo vvi = new VersionsViewInfo(rt, ll);
        fillVersionChoices(vvi);
        return vvi;
    }

    /**
     * Public, so a VersionsViewInfo can be refilled with the same release type and language it
     * already holds. The preferred version id for the type is looked up once and searched in both
     * lists. It normally lands in at most one of them: for built-ins [A, B] and customs [C], the
     * id of C gives iSelected = -1 and iSelectedCustom = 0.
     */
    public void fillVersionChoices(VersionsViewInfo vvi) throws Exception {
        ArrayList<Choice> choices;
        int iSelected;
        ArrayList<Choice> customChoices;
        int iSelectedCustom;
        UUID guidSelected;
        guidSelected = prefs().guidEffectiveTextVersion(vvi.releaseType());
        choices = getBuiltInVersions(vvi.releaseType(), vvi.legalLanguage());
        // The search runs on the sorted list, so the index is a position in display order.
        iSelected = getSelectedIndex(choices, guidSelected);

        customChoices = getCustomVersions(vvi.releaseType(), vvi.legalLanguage());
        iSelectedCustom = getSelectedIndex(customChoices, guidSelected);

        vvi.setChoices(choices, iSelected, customChoices, iSelectedCustom);
    }

    /**
     * Same two-list lookup as fillVersionChoices, but the selected id and command come from the
     * caller. It is used for a release's own text version rather than the preferred default.
     */
    protected Choice2ViewInfo getChoice2ViewInfo(ReleaseType rt, LegalLanguage ll, ERCmd cmd, UUID guidSelected) {
        ArrayList<Choice> choices;
        int iSelected;
        ArrayList<Choice> customChoices;
        int iSelectedCustom;
        choices = getBuiltInVersions(rt, ll);
        iSelected = getSelectedIndex(choices, guidSelected);

        customChoices = getCustomVersions(rt, ll);
        iSelectedCustom = getSelectedIndex(customChoices, guidSelected);

        // Built-in and custom versions appear in separate sections with their own headers and
        // their own selected index.
        return new Choice2ViewInfo(R.layout.edit_choice2, R.string.title_version, R.string.info_version_text, cmd, choices, iSelected, false, customChoices, iSelectedCustom, R.string.hdr_builtin, R.string.hdr_custom);
    }

    /**
     * The delete-sent choices pair ChoiceBoolean.True and False with their labels. True comes
     * first, so a true preference selects index 0.
     */
    private ArrayList<Choice> getDeleteSentChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(Choice.ChoiceBoolean.True, R.string.picker_delete_sent));
        choices.add(new Choice(Choice.ChoiceBoolean.False, R.string.picker_dont_delete_sent));
        return choices;
    }

    /**
     * Only Letter and A4 are offered. A stored page size outside these two leaves no row selected.
     */
    private ArrayList<Choice> getPageSizeChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(ReleasePageSize.Letter, R.string.page_size_letter));
        choices.add(new Choice(ReleasePageSize.A4, R.string.page_size_a4));
        return choices;
    }

    private ArrayList<Choice> getAttachJpegChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(Choice.ChoiceBoolean.True, R.string.picker_attach_to_email));
        choices.add(new Choice(Choice.ChoiceBoolean.False, R.string.picker_dont_attach_jpeg));
        return choices;
    }

    /**
     * Returns the position of the first choice whose value equals value, or -1 for an empty list
     * or no match. Identity is tested first, which matches null against a null value and the same
     * enum constant. equals then covers distinct but equal objects such as two UUIDs with the same
     * bits. For example, with values [null, g1] and value g1, index 0 fails both tests and 1 is
     * returned.
     */
    public int getSelectedIndex(ArrayList<Choice> choices, Object value) {
        int iCur = 0;
        for (Choice curChoice : choices) {
            if (value == curChoice.value())
                return iCur;
            if ((value != null) && (curChoice.value() != null) && (value.equals(curChoice.value())))
                return iCur;
            iCur++;
        }
        return -1;
    }

    /**
     * Picks the address layout with separate parts when the UI says contacts support them, and the
     * single-field layout otherwise.
     */
    protected int addressLayoutId() {
        int resId = R.layout.edit_address_single;
        if (ui().contactsSupportParts())
            resId = R.layout.edit_address;
        return resId;
    }

    /**
     * Each shouldShow*Picker method fetches the full picker list and only tests whether it is
     * non-empty. The matching picker case in getViewInfo fetches the list again when the picker
     * opens.
     */
    protected boolean shouldShowModelPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getModelChoices(rel);
        return (choices.size() > 0);
    }

    protected boolean shouldShowPropertyPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getPropertyChoices(rel);
        return (choices.size() > 0);
    }

    protected boolean shouldShowWitnessPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getWitnessChoices(rel);
        return (choices.size() > 0);
    }

    protected boolean shouldShowAddendumPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getAddendumChoices(rel);
        return (choices.size() > 0);
    }

    protected boolean shouldShowShootPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getShootChoices(rel);
        return (choices.size() > 0);
    }

    /**
     * Public, unlike the other picker checks, so code outside this class can test for saved shoot
     * locations too.
     */
    public boolean shouldShowShootLocationPicker(Release rel) {
        ArrayList<Choice> choices = app().dataManager().pickerManager().getShootLocationChoices(rel);
        return (choices.size() > 0);
    }

    /**
     * The list order is the display order. No sort is applied here, so selected indexes refer to
     * this order unless the ChoiceViewInfo is sorted later, as in showChoiceAlert.
     */
    protected ArrayList<Choice> getLanguageChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(LegalLanguage.EnglishUS, R.string.lang_english_us));
        choices.add(new Choice(LegalLanguage.English, R.string.lang_english));
        choices.add(new Choice(LegalLanguage.French, R.string.lang_french));
        choices.add(new Choice(LegalLanguage.FrenchAlternate, R.string.lang_french_alternate));
        choices.add(new Choice(LegalLanguage.German, R.string.lang_german));
        choices.add(new Choice(LegalLanguage.Italian, R.string.lang_italian));
        choices.add(new Choice(LegalLanguage.PortugueseBrasil, R.string.lang_portuguese_brasil));
        choices.add(new Choice(LegalLanguage.PortugueseEurope, R.string.lang_portuguese_europe));
        choices.add(new Choice(LegalLanguage.Spanish, R.string.lang_spanish));
        choices.add(new Choice(LegalLanguage.Swedish, R.string.lang_swedish));
        choices.add(new Choice(LegalLanguage.Japanese, R.string.lang_japanese));
        choices.add(new Choice(LegalLanguage.ChineseSimplified, R.string.lang_chinese_simplified));
        choices.add(new Choice(LegalLanguage.ChineseTraditional, R.string.lang_chinese_traditional));
        choices.add(new Choice(LegalLanguage.Polish, R.string.lang_polish));
        choices.add(new Choice(LegalLanguage.Russian, R.string.lang_russian));

        return choices;
    }

    /**
     * Orders choices by their display text ignoring case. Collections.sort is stable, so names
     * that compare equal keep their original order.
     */
    protected Comparator<Choice> choiceNameSorter() {
        return new Comparator<Choice>() {
            @Override
            public int compare(Choice ch1, Choice ch2) {
                return ch1.displayString().compareToIgnoreCase(ch2.displayString());
            }
        };
    }

    /**
     * Wraps each built-in text version as a Choice whose value is its guid and whose label is its
     * name, then sorts by label. Callers must compute selection after this sort.
     */
    protected ArrayList<Choice> getBuiltInVersions(ReleaseType rt, LegalLanguage ll) {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        ArrayList<ReleaseTextVersion> versions = app().dataManager().versionManager().builtInVersions(rt, ll);
        for (ReleaseTextVersion rtv : versions) {
            choices.add(new Choice(rtv.guid(), rtv.name()));
        }
        Collections.sort(choices, choiceNameSorter());
        return choices;
    }

    /**
     * Same as the built-in list but over custom versions; an empty source gives an empty list, and
     * any selection search on it then returns -1.
     */
    protected ArrayList<Choice> getCustomVersions(ReleaseType rt, LegalLanguage ll) {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        ArrayList<ReleaseTextVersion> versions = app().dataManager().versionManager().customVersions(rt, ll);
        for (ReleaseTextVersion rtv : versions) {
            choices.add(new Choice(rtv.guid(), rtv.name()));
        }
        Collections.sort(choices, choiceNameSorter());
        return choices;
    }

    /**
     * The first entry always has a null value for "no branding"; the second is the default brand
     * with its thumbnail. The default brand is dereferenced without a null check, so this path
     * needs prefs().defaultBrand() to be non-null.
     */
    protected ArrayList<Choice> getBrandChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(null, R.string.val_no_branding));
        BrandingInfo bi = app().dataManager().prefs().defaultBrand();
        Choice choice = new Choice(bi.guid(), bi.displayString());
        choice.setThumb(bi.getThumb());
        choices.add(choice);
        return choices;
    }

    /**
     * Unknown comes first with the unspecified label, so a model with no gender set selects index
     * 0.
     */
    protected ArrayList<Choice> getGenderChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(Gender.Unknown, R.string.val_unspecified));
        choices.add(new Choice(Gender.Male, R.string.gender_male));
        choices.add(new Choice(Gender.Female, R.string.gender_female));
        return choices;
    }

    /**
     * As with gender, Unknown is first under the unspecified label. The rest follow in a fixed
     * order that is also their display order.
     */
    protected ArrayList<Choice> getEthnicityChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(Ethnicity.Unknown, R.string.val_unspecified));
        choices.add(new Choice(Ethnicity.AfricanAmerican, R.string.eth_african_american));
        choices.add(new Choice(Ethnicity.Black, R.string.eth_black));
        choices.add(new Choice(Ethnicity.CaucasianWhite, R.string.eth_caucasion_white));
        choices.add(new Choice(Ethnicity.HispanicLatin, R.string.eth_hispanic_latin));
        choices.add(new Choice(Ethnicity.MiddleEastern, R.string.eth_middle_eastern));
        choices.add(new Choice(Ethnicity.NativeAmerican, R.string.eth_native_american));
        choices.add(new Choice(Ethnicity.PacificIslander, R.string.eth_pacific_islander));
        choices.add(new Choice(Ethnicity.Asian_Chinese, R.string.eth_chinese));
        choices.add(new Choice(Ethnicity.Asian_Japanese, R.string.eth_japanese));
        choices.add(new Choice(Ethnicity.Asian_Korean, R.string.eth_korean));
        choices.add(new Choice(Ethnicity.Asian_Indian, R.string.eth_indian));
        choices.add(new Choice(Ethnicity.Asian_Other, R.string.eth_other_asian));
        choices.add(new Choice(Ethnicity.MixedRace, R.string.eth_mixed_race));
        choices.add(new Choice(Ethnicity.Other, R.string.eth_other));
        return choices;
    }

    /**
     * The three owner types are listed in a fixed order, so each stored type maps to one of
     * indexes 0 to 2.
     */
    protected ArrayList<Choice> getOwnerTypeChoices() {
        ArrayList<Choice> choices = new ArrayList<Choice>();
        choices.add(new Choice(OwnerType.Individual, R.string.ot_individual));
        choices.add(new Choice(OwnerType.Corporation, R.string.ot_corp));
        choices.add(new Choice(OwnerType.AuthRepOfCorp, R.string.ot_auth_rep_of_corp));
        return choices;
    }

}
