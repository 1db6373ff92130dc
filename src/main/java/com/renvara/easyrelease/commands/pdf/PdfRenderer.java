/*
 * Renders a signed release as a two-column PDF page, leaving the actual drawing primitives (text
 * lines, blocks, images, frames, underlines, signature strokes and line height) to a subclass. The
 * constructor sets language, page bounds, localisation properties, spacing and date format, init()
 * then builds font sizes and the shared FontInfo styles, and renderRelease() lays out the page.
 * Column one holds optional branding and the legal text, and column two holds the photo box,
 * shoot, model or property and owner, witness and footer sections. Every section copies the
 * rectangle it is given, moves downward as it draws, and returns its width and the height it
 * consumed, so the caller can bump its own cursor by that height.
 */
package com.renvara.easyrelease.commands.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.renvara.easyrelease.R;
import com.renvara.easyrelease.app.ERApplication;
import com.renvara.easyrelease.app.ERUtils;
import com.renvara.easyrelease.data.BrandingInfo;
import com.renvara.easyrelease.data.DataManager;
import com.renvara.easyrelease.data.LegalLanguage;
import com.renvara.easyrelease.data.release.ContactInfo;
import com.renvara.easyrelease.data.release.Ethnicity;
import com.renvara.easyrelease.data.release.OwnerType;
import com.renvara.easyrelease.data.release.Release;
import com.renvara.easyrelease.data.release.ReleaseManager;
import com.renvara.easyrelease.data.release.ReleasePageSize;
import com.renvara.easyrelease.data.release.ReleaseText;
import com.renvara.easyrelease.data.release.Signature;
import com.renvara.easyrelease.data.version.ReleaseTextVersion;
import com.renvara.easyrelease.ui.UIManager;
import com.pdfjet.A4;
import com.pdfjet.Letter;
import com.pdfjet.PointD;
import com.pdfjet.RectD;
import com.pdfjet.SizeD;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public abstract class PdfRenderer {

    /**
     * The page size only picks between the library's Letter and A4 portrait dimensions, and the
     * bounds rectangle always starts at the origin.
     */
    public PdfRenderer(LegalLanguage lang, ReleasePageSize pageSize,
            Properties props) throws Exception {
        _lang = lang;
        final float[] pageDims = pageDimsFromReleasePageSize(pageSize);
        _rBounds = new RectD(0, 0, pageDims[0],
                pageDims[1]);
        // _props must be set before the loc() call below, because even the date pattern is looked
        // up through it. When props is null, the UI manager's PDF properties for this language are
        // used.
        _props = (props == null) ? (ui().getPdfProperties(lang)) : props;
        _bEmitAllRequiredFields = true;
        _sizeMargins = new SizeD(20.0f, 20.0f);
        _sizeBuffers = new SizeD(3.0f, 3.0f);
        _dxdyImage = 140.0;
        // The date pattern is itself a localisation key, so a language can supply its own pattern.
        // Without an entry, loc returns the key and "dd/MM/yyyy" is used as written.
        _df = new SimpleDateFormat(loc("dd/MM/yyyy"));
        // Russian keeps single line spacing and every other language gets 10% extra. Only the
        // legal, form-label and form-value styles pick this up in initFontInfo.
        switch (lang) {
        case Russian:
            _fLineSpacingMult = 1.0f;
            break;
        default:
            _fLineSpacingMult = 1.1f;
            break;
        }
    }

    /**
     * Returns null for a null date rather than throwing, so form fields can receive "no date" and
     * take their empty-value path.
     */
    protected String formatDate(Date utc) {
        if (utc == null)
            return null;
        return _df.format(utc);
    }

    public void setShouldEmitAllRequiredFields(boolean bEmit) {
        _bEmitAllRequiredFields = bEmit;
    }

    /**
     * Any value other than Letter, including A4 or a future size, falls through to A4 portrait.
     */
    public static float[] pageDimsFromReleasePageSize(ReleasePageSize rps) {
        return (rps == ReleasePageSize.Letter) ? Letter.PORTRAIT : A4.PORTRAIT;
    }

    /**
     * Must run after construction and before any rendering. initFontInfo reads the sizes and fonts
     * set up by initFonts, and every _fi style stays null until this has run.
     */
    public void init() throws Exception {
        initFonts();
        initFontInfo();
    }

    /**
     * Header 16pt, labels, section headers and values 10pt, info and legal 8pt, except Swedish and
     * the English variants, which get 9pt info and legal text.
     */
    protected void initFonts() throws Exception {
        _fontsizeHeader = 16.0f;
        _fontsizeLabel = 10.0f;
        _fontsizeSectionHeader = 10.0f;
        _fontsizeValue = 10.0f;
        _fontsizeInfo = 8.0f;
        _fontsizeLegal = 8.0f;
        switch (_lang) {
        case Swedish:
        case English:
        case EnglishUS:
            _fontsizeInfo = 9.0f;
            _fontsizeLegal = 9.0f;
            break;
        default:
            break;
        }
    }

    public float fontSizeHeader() {
        return _fontsizeHeader;
    }

    public float fontSizeLabel() {
        return _fontsizeLabel;
    }

    public float fontSizeSectionHeader() {
        return _fontsizeSectionHeader;
    }

    public float fontSizeValue() {
        return _fontsizeValue;
    }

    public float fontSizeInfo() {
        return _fontsizeInfo;
    }

    public float fontSizeLegal() {
        return _fontsizeLegal;
    }

    public RectD getBounds() {
        return _rBounds;
    }

    public RenderFont fontPlain() {
        return _fontPlain;
    }

    public RenderFont fontBold() {
        return _fontBold;
    }

    public RenderFont fontItalic() {
        return _fontItalic;
    }

    /**
     * A mutable text style passed to the drawing primitives. Instances built in initFontInfo are
     * shared by every section, so anyone who changes a field temporarily must restore it
     * afterwards.
     */
    public static class FontInfo {
        public RenderFont font;
        public float fontSize;
        public int color;
        public float lineSpacingMult;

        public FontInfo(RenderFont font, float fontSize, int color) {
            this.font = font;
            this.fontSize = fontSize;
            this.color = color;
            // Defaults to 1.0. initFontInfo overrides it with the language multiplier only for the
            // legal, label and value styles.
            this.lineSpacingMult = 1.0f;
        }
    }

    /**
     * Convenience overload that never allows the renderer to shrink the text.
     */
    public SizeD addBlock(String sText, FontInfo info, RectD r)
            throws Exception {
        return addBlock(sText, info, r, false);
    }

    /**
     * Draws possibly multi-line text into r and returns the size used. When bCanSizeDown is true,
     * the text may be rendered smaller so that it fits. Callers advance their cursor by the
     * returned height.
     */
    public abstract SizeD addBlock(String sText, FontInfo info, RectD r,
            boolean bCanSizeDown) throws Exception;

    /**
     * Draws a single line of text at r's origin and returns its size. Form fields, labels and
     * footer lines all go through this.
     */
    public abstract SizeD addLine(String sText, FontInfo info, RectD r)
            throws Exception;

    /**
     * The section title comes from the localisation key, so a missing translation prints the key
     * itself.
     */
    public SizeD addSectionHeader(String sKey, RectD r) throws Exception {
        return addLine(loc(sKey), _fiSectionHeader, r);
    }

    public SizeD addFormField(String sLabelKey, String sValue, RectD r)
            throws Exception {
        return addFormField(sLabelKey, sValue, r, false);
    }

    protected boolean isEmpty(String s) {
        return ERUtils.isEmpty(s);
    }

    /**
     * Draws "Label: " and then the value to its right on the same row. The returned width is label
     * plus value, and the height is the taller of the two. With an empty value and
     * bUnderlineIfEmpty set, one value-line high row is reserved and a rule is drawn along its
     * bottom across the remaining width, giving a blank to fill in by hand. With an empty value
     * and no underline, only the label is drawn.
     */
    public SizeD addFormField(String sLabelKey, String sValue, RectD r,
            boolean bUnderlineIfEmpty) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size = addFormLabel(sLabelKey, rLocal);
        // The value starts where the label ends, so long labels leave less room for the value.
        rLocal.bumpRight(size.width);
        SizeD sizeValue = new SizeD(0, 0);
        if (!isEmpty(sValue)) {
            sizeValue = addLine(sValue, _fiFormValue, rLocal);
        } else if (bUnderlineIfEmpty) {
            sizeValue.height += lineHeight(_fiFormValue);
            // Move to the bottom of the reserved row so that the underline sits beneath where
            // handwriting would go.
            rLocal.origin.y += sizeValue.height;
            sizeValue.width = rLocal.size.width;
            drawUnderline(rLocal.origin, new PointD(rLocal.origin.x
                    + rLocal.size.width, rLocal.origin.y));
        }
        size.height = Math.max(size.height, sizeValue.height);
        size.width += sizeValue.width;
        return size;
    }

    public abstract void drawUnderline(PointD ptStart, PointD ptEnd)
            throws Exception;

    /**
     * Same layout as addFormField, except a non-empty value goes through addBlock instead of
     * addLine. It is used for descriptions and addresses, which can run over several lines, and
     * the row height then follows the block.
     */
    public SizeD addFormField2(String sLabelKey, String sValue, RectD r,
            boolean bUnderlineIfEmpty) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size = addFormLabel(sLabelKey, rLocal);
        rLocal.bumpRight(size.width);
        SizeD sizeValue = new SizeD(0, 0);
        if (!isEmpty(sValue)) {
            sizeValue = addBlock(sValue, _fiFormValue, rLocal);
        } else if (bUnderlineIfEmpty) {
            sizeValue.height += lineHeight(_fiFormValue);
            rLocal.origin.y += sizeValue.height;
            sizeValue.width = rLocal.size.width;
            drawUnderline(rLocal.origin, new PointD(rLocal.origin.x
                    + rLocal.size.width, rLocal.origin.y));
        }
        size.height = Math.max(size.height, sizeValue.height);
        size.width += sizeValue.width;
        return size;
    }

    /**
     * Draws plain black text at the value size, built as a fresh FontInfo, so it carries none of
     * the language line-spacing multiplier.
     */
    public SizeD drawFormValue(String s, RectD r) throws Exception {
        FontInfo info = new FontInfo(fontPlain(), fontSizeValue(), Color.BLACK);
        return addLine(s, info, r);
    }

    /**
     * Looks up a localised string and falls back to the key itself, so untranslated keys appear on
     * the page with their underscores intact.
     */
    protected String loc(String sKey) {
        String s = _props.getProperty(sKey);
        return (s != null) ? s : sKey;
    }

    protected UIManager ui() {
        return app().uiManager();
    }

    protected ERApplication app() {
        return ERApplication.app();
    }

    /**
     * Builds the shared styles from the sizes and fonts set in initFonts. Info text is italic dark
     * grey, and everything else is black.
     */
    protected void initFontInfo() {
        _fiHeader = new FontInfo(fontBold(), fontSizeHeader(), Color.BLACK);
        _fiLegal = new FontInfo(fontPlain(), fontSizeLegal(), Color.BLACK);
        _fiLegal.lineSpacingMult = _fLineSpacingMult;
        _fiSectionHeader = new FontInfo(fontBold(), fontSizeSectionHeader(),
                Color.BLACK);
        _fiFormLabel = new FontInfo(fontPlain(), fontSizeLabel(), Color.BLACK);
        _fiFormLabel.lineSpacingMult = _fLineSpacingMult;
        _fiFormValue = new FontInfo(fontPlain(), fontSizeValue(), Color.BLACK);
        _fiFormValue.lineSpacingMult = _fLineSpacingMult;
        _fiInfo = new FontInfo(fontItalic(), fontSizeInfo(), Color.DKGRAY);
    }

    protected enum FontWeight {
        Plain, Bold, Italic
    }

    protected DataManager dm() {
        return app().dataManager();
    }

    protected ReleaseManager rm() {
        return dm().rm();
    }

    /**
     * Asks the release's text version whether a brand block should appear at the top of column
     * one.
     */
    protected boolean shouldShowBranding() throws Exception {
        ReleaseTextVersion rtv = rm().releaseTextVersionForRelease(_rel);
        // the default brand wins when the text version asks for it and one is set
        if (rtv.shouldUseDefaultBrand() && dm().prefs().hasDefaultBrand()) {
            return true;
        }
        // Without an applicable default brand, the text version's own flag decides.
        return rtv.usesBrand();
    }

    /**
     * Has no members of its own here. The renderer only passes these objects around inside
     * FontInfo.
     */
    public static class RenderFont {
    }

    /**
     * Stores the release for all draw methods, which read _rel rather than taking it as a
     * parameter, and lets the subclass write document info before anything is drawn. It then
     * splits the margin-inset page into two halves with a half-margin (10pt) gutter on each side
     * of the centre line.
     */
    public void renderRelease(Release rel) throws Exception {
        _rel = rel;
        addInfo();
        _rBounds = getBounds();
        RectD r = new RectD(_rBounds);
        r.inset(_sizeMargins.width, _sizeMargins.height);
        // Column one is half the inset width, less half a margin, so the two columns are separated
        // by a full margin.
        r.size.width = r.size.width / 2;
        r.size.width -= _sizeMargins.width / 2;
        drawColumn1(r);

        RectD r2 = new RectD(_rBounds);
        r2.inset(_sizeMargins.width, _sizeMargins.height);
        r2.size.width = r2.size.width / 2;
        // Column two starts at the midpoint of the inset area and is then pushed right by half a
        // margin to match the gap left by column one.
        r2.origin.x += r2.size.width;
        r2.bumpRight(_sizeMargins.width / 2);
        drawColumn2(r2);
    }

    /**
     * Branding, when shown, is followed by a buffer gap before the legal text. The result height
     * is the distance the cursor travelled from r's top.
     */
    protected SizeD drawColumn1(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        if (shouldShowBranding()) {
            SizeD size = drawBrandingSection(rLocal);
            rLocal.bumpDown(size.height);
            rLocal.bumpDown(_sizeBuffers.height);
        }
        SizeD size = drawLegalSection(rLocal);
        rLocal.bumpDown(size.height);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    protected SizeD drawLegalSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size;
        // The title is optional, and an empty title leaves no gap above the legal text.
        String sTitle = rm().releaseTextTitle(_rel, _props);
        if (!ERUtils.isEmpty(sTitle)) {
            size = addBlock(sTitle, _fiHeader, rLocal);
            rLocal.bumpDown(size.height);
            rLocal.bumpDown(_sizeBuffers.height);
        }
        ReleaseText rtxt = rm().netReleaseText(_rel);
        // Passing true lets the renderer shrink the font until the text fits.
        size = addBlock(rtxt.text(), _fiLegal, rLocal, true);
        rLocal.bumpDown(size.height);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    /**
     * Order fixes the vertical layout: photo box, shoot info, then model details or property plus
     * owner details, then witness, with the footer last. Each section starts where the previous
     * one ended.
     */
    protected SizeD drawColumn2(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size = drawImageSection(rLocal);
        rLocal.bumpDown(size.height);
        rLocal.bumpDown(drawShootSection(rLocal).height);
        if (_rel.isModel()) {
            rLocal.bumpDown(drawModelSection(rLocal).height);
        } else {
            rLocal.bumpDown(drawPropertySection(rLocal).height);
            rLocal.bumpDown(drawOwnerSection(rLocal).height);
        }
        rLocal.bumpDown(drawWitnessSection(rLocal).height);
        // The footer places itself at the bottom of the rectangle it receives instead of following
        // the cursor, so its height is not added here.
        drawFooter(rLocal);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    /**
     * Fields passed true for underline-if-empty render as blank lines when missing, so a printed
     * release can be completed by hand.
     */
    protected SizeD drawModelSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size;
        rLocal.bumpDown(_sizeBuffers.height);
        size = addSectionHeader("Model_Information", rLocal);
        rLocal.bumpDown(size.height);
        rLocal.bumpDown(addFormField("Model_Name", _rel.model().name(),
                rLocal, true).height);
        String s = null;
        // Minor and Adult print a localised word instead of a date. A Date type without a stored
        // DOB leaves s null, so the field shows an underline.
        switch (_rel.model().dobType()) {
        case Minor:
            s = loc("Minor");
            break;
        case Adult:
            s = loc("Adult");
            break;
        case Date:
            if (_rel.model().hasDOB()) {
                s = formatDate(_rel.model().utcDOB());
            }
            break;
        }
        rLocal.bumpDown(addFormField("Date_of_Birth_(DD/MM/YYYY)", s, rLocal,
                true).height);
        // s is reused here. Any gender other than Male or Female prints "Unspecified".
        switch (_rel.model().gender()) {
        case Male:
            s = loc("Male");
            break;
        case Female:
            s = loc("Female");
            break;
        default:
            s = loc("Unspecified");
            break;
        }
        rLocal.bumpDown(addFormField("Gender", s, rLocal).height);
        // The parent block, with its explanatory text and name line, appears only when the model
        // needs a parent.
        if (_rel.model().needsParent()) {
            rLocal.bumpDown(_sizeBuffers.height);
            rLocal.bumpDown(addSectionHeader("Parent_Information", rLocal).height);
            s = loc("ParentLegal");
            rLocal.bumpDown(addBlock(s, _fiInfo, rLocal).height);
            rLocal.bumpDown(addFormField("Parent_Name",
                    _rel.model().parentName(), rLocal, true).height);
        }
        rLocal.bumpDown(addFormField2("Address", _rel.model()
                .addressDisplayString(), rLocal, false).height);
        rLocal.bumpDown(drawContact(_rel.model().contactInfo(), rLocal).height);
        rLocal.bumpDown(drawEthnicity(_rel.model().eth(), rLocal).height);
        // Model releases use the same model/owner signature slot as the owner section, since a
        // release is either a model or a property release.
        rLocal.bumpDown(drawSig(_rel.sigs().sigModelOwner(), rLocal).height);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    /**
     * Called once at the start of renderRelease, after _rel is set and before any drawing.
     */
    public abstract void addInfo();

    public abstract SizeD addImage(Bitmap bmp, RectD r) throws Exception;

    public abstract SizeD addPngImage(Bitmap bmp, RectD r) throws Exception;

    public abstract SizeD addRectFrame(int color, RectD r) throws Exception;

    public abstract SizeD addRect(int color, RectD r) throws Exception;

    /**
     * Draws an optional, framed ethnicity box. For Unknown, nothing is drawn and a zero size is
     * returned, so the caller moves by nothing.
     */
    protected SizeD drawEthnicity(Ethnicity eth, RectD r) throws Exception {
        SizeD size = new SizeD();
        if (eth != Ethnicity.Unknown) {
            RectD rLocal = new RectD(r);
            RectD rFrame = new RectD(r);
            // Content is inset horizontally by one buffer so that the frame drawn afterwards does
            // not touch the text.
            rLocal.inset(_sizeBuffers.width, 0);
            rLocal.bumpDown(_sizeBuffers.height);
            rLocal.bumpDown(addLine(loc("Optional_Ethnicity_Information"),
                    _fiFormLabel, rLocal).height);
            rLocal.bumpDown(addBlock(loc("EthLegal"), _fiInfo, rLocal).height);
            rLocal.bumpDown(addFormField("Ethnicity", ethnicityName(eth),
                    rLocal).height);
            // The frame is sized after the content is drawn: from the box top to the cursor, plus
            // one buffer of bottom padding. The returned height runs to just below the frame.
            rFrame.size.height = rLocal.origin.y - rFrame.origin.y
                    + _sizeBuffers.height;
            rFrame.bumpDown(addRectFrame(Color.DKGRAY, rFrame).height);
            size = new SizeD(r.size.width, rFrame.origin.y - r.origin.y);
        }
        return size;
    }

    /**
     * Maps each value to a localisation key, and the result is always passed through loc. Unmapped
     * values fall back to the "Unknown" key.
     */
    protected String ethnicityName(Ethnicity eth) {
        String s;
        switch (eth) {
        case Asian_Chinese:
            s = "Chinese";
            break;
        case Asian_Japanese:
            s = "Japanese";
            break;
        case Asian_Korean:
            s = "Korean";
            break;
        case Asian_Indian:
            s = "Indian";
            break;
        case Asian_Other:
            s = "Other_Asian";
            break;
        case Asian:
            s = "Asian";
            break;
        case CaucasianWhite:
            s = "Caucasian,_White";
            break;
        case HispanicLatin:
            s = "Hispanic,_Latin";
            break;
        case MiddleEastern:
            s = "Middle_Eastern";
            break;
        case NativeAmerican:
            s = "Native_American";
            break;
        case PacificIslander:
            s = "Pacific_Islander";
            break;
        case Black:
            s = "Black";
            break;
        case MixedRace:
            s = "Mixed_Race";
            break;
        case AfricanAmerican:
            s = "African_American";
            break;
        case Other:
            s = "Other";
            break;
        default:
            s = "Unknown";
            break;
        }
        return loc(s);
    }

    /**
     * Phone and email rows appear only when non-empty. With neither present, the returned height
     * is zero.
     */
    protected SizeD drawContact(ContactInfo ci, RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        if (!ERUtils.isEmpty(ci.phone())) {
            SizeD size = addFormField("Phone", ci.phone(), rLocal);
            rLocal.bumpDown(size.height);
        }
        if (!ERUtils.isEmpty(ci.email())) {
            SizeD size = addFormField("Email", ci.email(), rLocal);
            rLocal.bumpDown(size.height);
        }
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    protected SizeD drawPropertySection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size;
        rLocal.bumpDown(_sizeBuffers.height);
        size = addSectionHeader("Property_Information", rLocal);
        rLocal.bumpDown(size.height);
        // Uses the block variant so that a long property description can wrap, with an underline
        // when it is missing.
        rLocal.bumpDown(addFormField2("Property_Description",
                _rel.property().name(), rLocal, true).height);
        rLocal.bumpDown(addFormField2("Address", _rel.property()
                .addressDisplayString(), rLocal, false).height);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    protected SizeD drawOwnerSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size;
        rLocal.bumpDown(_sizeBuffers.height);
        size = addSectionHeader("Ownership_Information", rLocal);
        rLocal.bumpDown(size.height);
        rLocal.bumpDown(addFormField("Owner_Type",
                ownerTypeName(_rel.owner().ownerType()), rLocal).height);
        rLocal.bumpDown(addFormField("Owner_Name", _rel.owner().name(), rLocal,
                true).height);
        // Company name and title rows appear only for owner types that need corporate info. The
        // title row is also skipped when empty, and no blank line is drawn for it.
        if (_rel.owner().needsCorpInfo()) {
            rLocal.bumpDown(addFormField("Name_of_Corporation", _rel.owner()
                    .companyName(), rLocal, true).height);
            String s = _rel.owner().title();
            if (!ERUtils.isEmpty(s)) {
                rLocal.bumpDown(addFormField("Title/Position", s, rLocal).height);
            }
        }
        rLocal.bumpDown(drawContact(_rel.owner().contactInfo(), rLocal).height);
        rLocal.bumpDown(drawSig(_rel.sigs().sigModelOwner(), rLocal).height);
        return new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
    }

    protected String ownerTypeName(OwnerType ot) {
        String s;
        switch (ot) {
        case Individual:
            s = "Individual";
            break;
        case Corporation:
            s = "Corporation";
            break;
        case AuthRepOfCorp:
            s = "Authorized_Rep._of_Corp.";
            break;
        default:
            s = "Unspecified";
            break;
        }
        return loc(s);
    }

    /**
     * The whole witness section, including its signature box, is skipped when the witness name is
     * empty, returning a zero size.
     */
    protected SizeD drawWitnessSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size = new SizeD();
        if (!ERUtils.isEmpty(_rel.witness().name())) {
            rLocal.bumpDown(_sizeBuffers.height);
            rLocal.bumpDown(addSectionHeader("Witness_Information", rLocal).height);
            rLocal.bumpDown(addBlock(loc("WitnessLegal"), _fiInfo, rLocal).height);
            rLocal.bumpDown(addFormField("Witness_Name", _rel.witness().name(),
                    rLocal).height);
            rLocal.bumpDown(drawSig(_rel.sigs().sigWitness(), rLocal).height);
            size = new SizeD(r.size.width, rLocal.origin.y - r.origin.y);
        }
        return size;
    }

    /**
     * Reserves exactly three legal-style line heights at the bottom of r and always reports that
     * height, however many lines were written. Lines are drawn top-down inside that band.
     */
    protected SizeD drawFooter(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        float dy = 3 * lineHeight(_fiLegal);
        rLocal.size.height = dy;
        // Bottom-anchored: for a rectangle 600 tall at y=100 with a 10pt line height, the band
        // starts at 100+600-30=670.
        rLocal.origin.y = r.origin.y + r.size.height - rLocal.size.height;
        int color = _fiLegal.color;
        // _fiLegal is the shared legal-text style, so the previous colour is saved here and
        // restored below after the grey footer text.
        _fiLegal.color = Color.GRAY;
        boolean bIsBuiltIn = dm().rm().releaseTextVersionForRelease(_rel).isBuiltIn();
        SizeD size;
        // The text name and app-version credit are printed only for built-in release texts. The
        // version string comes from the app's resources.
        if (bIsBuiltIn) {
            String s = dm().rm().releaseTextName(_rel);
            size = addLine(s, _fiLegal, rLocal);
            rLocal.bumpDown(size.height);
            size = addLine(String.format(loc("Created_by_Easy_Release_for_Android_version_%s"), ui().getString(R.string.human_version)), _fiLegal, rLocal);
            rLocal.bumpDown(size.height);
        }

        // The digital-signature notice appears whenever at least one signature exists.
        if (_rel.sigs().count() > 0) {
            size = addLine(loc("This_release_was_digitally_signed_on_a_mobile_device."), _fiLegal, rLocal);
            rLocal.bumpDown(size.height);
        }
        _fiLegal.color = color;

        return new SizeD(r.size.width, dy);
    }

    /**
     * Draws the optional release name as a header, then a grey frame holding the release photo, or
     * a fixed-height placeholder with instructions when there is no photo. Returns the height from
     * r's top to the cursor below the frame.
     */
    protected SizeD drawImageSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size;
        String sName = _rel.name();
        size = new SizeD();
        if (!ERUtils.isEmpty(sName)) {
            // Long names are cut to 34 characters so that the header stays short. Names of 34
            // characters or fewer are drawn unchanged.
            if (sName.length() > 34) {
                sName = sName.substring(0, 34);
            }
            size = addBlock(sName, _fiHeader, rLocal);
            rLocal.bumpDown(size.height + 2 * _sizeBuffers.height);
        }
        BitmapDrawable d = (BitmapDrawable) app().getResources()
                .getDrawable(R.drawable.grey_frame);
        Bitmap bmpGreyBox = d.getBitmap();
        if (_rel.hasThumb()) {
            Bitmap bmp = rm().getImage(_rel);
            // Scales only downward: to fit the column width minus two buffers, and 140pt of
            // height. For example, a 400x300 bitmap in a 250pt column gives scale X 244/400=0.61
            // and scale Y 140/300≈0.467, so it is drawn at about 187x140.
            float dScaleX = 1, dScaleY = 1;
            if (bmp.getWidth() > rLocal.size.width - _sizeBuffers.width * 2) {
                dScaleX = (rLocal.size.width - _sizeBuffers.width * 2)
                        / bmp.getWidth();
            }
            if (bmp.getHeight() > 140.0f) {
                dScaleY = 140.0f / bmp.getHeight();
            }
            float dScale = Math.min(dScaleX, dScaleY);
            RectD rImage = new RectD(rLocal.origin.x, rLocal.origin.y,
                    bmp.getWidth() * dScale, bmp.getHeight() * dScale);
            // The scaled image is centred horizontally in the column.
            rImage.origin.x += (rLocal.size.width - rImage.size.width) / 2;

            // The frame starts one buffer above the image and is two buffers taller than it, so
            // the image sits inside with equal top and bottom padding. The frame is drawn first so
            // that the photo lands on top of it.
            RectD rBox = new RectD(rLocal.origin.x, rLocal.origin.y
                    - _sizeBuffers.height, rLocal.size.width,
                    2 * _sizeBuffers.height + rImage.size.height);
            size = addPngImage(bmpGreyBox, rBox);
            rLocal.bumpDown(size.height + _sizeBuffers.height);
            size = addImage(bmp, rImage);
        } else {
            // Without a photo, the frame keeps the full 140pt image height, giving space to attach
            // a physical reference, with the hint text inset inside it.
            RectD rBox = new RectD(rLocal.origin.x, rLocal.origin.y
                    - _sizeBuffers.height, rLocal.size.width,
                    2 * _sizeBuffers.height + 140.0f);
            size = addPngImage(bmpGreyBox, rBox);
            rLocal.bumpDown(size.height + _sizeBuffers.height);
            rBox.inset(_sizeBuffers.width * 3, _sizeBuffers.height * 4);
            if (_rel.isModel()) {
                size = addBlock(loc("Attach_Visual_Reference_of_Model_Here"),
                        _fiSectionHeader, rBox);
                rBox.bumpDown(size.height);
            } else {
                size = addBlock(loc("Attach_Visual_Reference_of_Property_Here"),
                        _fiSectionHeader, rBox);
                rBox.bumpDown(size.height);
            }
            rBox.bumpDown(_sizeBuffers.height * 3);
            size = addBlock(
                    loc("For_example:_Polaroid,_drivers_license,_print,_photocopy"),
                    _fiFormValue, rBox);
            rBox.bumpDown(size.height);
        }
        size.width = r.size.width;
        size.height = rLocal.origin.y - r.origin.y;
        return size;
    }

    /**
     * The separator is itself a localised key, so a language can change the label punctuation.
     */
    protected SizeD addFormLabel(String sLabelKey, RectD r) throws Exception {
        return addLine(loc(sLabelKey) + loc(":_"), _fiFormLabel, r);
    }

    /**
     * Draws "Signature: " with a 30pt frame to its right, then a signed-date row below. The label
     * is drawn 10pt lower to line up with the frame's middle, and the frame is nudged down 2pt.
     * The returned height is the frame height plus that 2pt, plus the date row.
     */
    protected SizeD drawSig(Signature sig, RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        RectD rLabel = new RectD(rLocal);
        rLabel.bumpDown(10);
        SizeD size = addFormLabel("Signature", rLabel);
        rLocal.bumpRight(size.width);
        rLocal.size.height = 30.0f;
        float dyFrameAdjust = 2;
        RectD rFrameAdjusted = new RectD(rLocal);
        rFrameAdjusted.origin.y += dyFrameAdjust;
        size = addRectFrame(Color.GRAY, rFrameAdjusted);
        RectD rNext = new RectD(r);
        rNext.bumpDown(size.height + dyFrameAdjust);

        // A captured signature is drawn slightly inset within the frame. Otherwise a light-grey
        // "Sign_Here" prompt in the header font is placed there, and the shared header colour is
        // restored afterwards.
        if (sig != null) {
            rLocal.origin.y += 3.0f;
            rLocal.size.height -= 2.0f;
            rLocal.origin.x += 3.0f;
            drawSigPattern(sig, rLocal);
        } else {
            rLocal.inset(2.0f, 6.0f);
            int color = _fiHeader.color;
            _fiHeader.color = Color.LTGRAY;
            addLine(loc("Sign_Here"), _fiHeader, rLocal);
            _fiHeader.color = color;
        }

        // With no signature, the date is null, so an underlined blank is drawn for a hand-written
        // date.
        rNext.bumpDown(addFormField("Date_Signed_(DD/MM/YYYY)",
                formatDate(sig != null ? sig.utc() : null), rNext, true).height);
        return new SizeD(r.size.width, rNext.origin.y - r.origin.y);
    }

    public abstract void drawSigPattern(Signature sig, RectD r)
            throws Exception;

    /**
     * The photographer's name and signature come first, then the shoot date. Location and shoot
     * reference rows appear only when non-empty.
     */
    protected SizeD drawShootSection(RectD r) throws Exception {
        RectD rLocal = new RectD(r);
        SizeD size = new SizeD();
        rLocal.bumpDown(addSectionHeader(
                "Photographer/Filmmaker_and_Shoot_Information", rLocal).height);
        rLocal.bumpDown(addFormField("Photographer_Name",
                _rel.photographerName(), rLocal, true).height);
        rLocal.bumpDown(drawSig(_rel.sigs().sigPhotog(), rLocal).height);
        size = addFormField("Shoot_Date_(DD/MM/YYYY)",
                formatDate(_rel.shoot().utc()), rLocal, true);
        rLocal.bumpDown(size.height);
        String s = _rel.shoot().getLocationString();
        if (!ERUtils.isEmpty(s)) {
            // Newlines become "/" because the value is drawn with addLine as a single row.
            size = addFormField("Shoot_Location", s.replace('\n', '/'), rLocal);
            rLocal.bumpDown(size.height);
        }
        s = _rel.shoot().getInfoString();
        if (!ERUtils.isEmpty(s)) {
            size = addFormField("Shoot_Name/Ref", s.replace('\n', '/'), rLocal);
            rLocal.bumpDown(size.height);
        }
        // size was reused for individual rows, so it is rebuilt as the whole section's extent.
        size.width = rLocal.size.width;
        size.height = rLocal.origin.y - r.origin.y;
        return size;
    }

    /**
     * Draws the brand logo, company name and contact. Returns the bounding box of everything
     * drawn, measured from r's origin, or a zero size when the release has no brand.
     */
    protected SizeD drawBrandingSection(RectD r) throws Exception {
        SizeD size = new SizeD();
        SizeD sizeText = new SizeD();
        RectD rText = new RectD(r);
        BrandingInfo bi = rm().getReleaseBrand(_rel);
        if (bi != null) {
            float xMax = r.origin.x;
            float yMax = r.origin.y;
            if (bi.hasThumb()) {
                Bitmap bmp = bi.getThumb();
                // The logo is scaled to 1.15 header line heights tall, keeping its aspect ratio.
                float dy = lineHeight(_fiHeader) * 1.15f;
                float dScale = dy / bmp.getHeight();
                RectD rImage = new RectD(r.origin.x, r.origin.y,
                        bmp.getWidth() * dScale, bmp.getHeight() * dScale);
                SizeD sizeImg = addPngImage(bi.getThumb(), rImage);
                xMax = rImage.origin.x + sizeImg.width;
                yMax = rImage.origin.y + sizeImg.height;
                // A logo narrower than half the column gets its text to its right. A wider one
                // pushes the text below it.
                if (sizeImg.width < 0.5 * r.size.width) {
                    rText.bumpRight(sizeImg.width + _sizeBuffers.width);
                } else {
                    rText.bumpDown(sizeImg.height);
                }
            }
            String s = bi.companyName();
            if (!ERUtils.isEmpty(s)) {
                sizeText = addLine(s, _fiSectionHeader, rText);
                xMax = Math.max(xMax, rText.origin.x + sizeText.width);
                yMax = Math.max(yMax, rText.origin.y + sizeText.height);
                rText.bumpDown(sizeText.height);
            }
            s = bi.companyContact();
            if (!ERUtils.isEmpty(s)) {
                sizeText = addLine(s, _fiFormValue, rText);
                xMax = Math.max(xMax, rText.origin.x + sizeText.width);
                yMax = Math.max(yMax, rText.origin.y + sizeText.height);
                rText.bumpDown(sizeText.height);
            }
            size = new SizeD(xMax - r.origin.x, yMax - r.origin.y);
        }
        return size;
    }

    /**
     * One rendered line's height for a style. It sizes empty-field underlines and the three-line
     * footer band.
     */
    public abstract float lineHeight(FontInfo info);

    protected LegalLanguage _lang;
    /**
     * Set by renderRelease and read by every draw method, so drawing is only valid after
     * renderRelease has started.
     */
    protected Release _rel;
    protected Properties _props;
    protected boolean _bEmitAllRequiredFields;

    protected float _fontsizeHeader;
    protected float _fontsizeLabel;
    protected float _fontsizeSectionHeader;
    protected float _fontsizeValue;
    protected float _fontsizeInfo;
    protected float _fontsizeLegal;

    protected RectD _rBounds;
    protected SizeD _sizeMargins;
    /**
     * Padding used between sections and inside frames, 3pt in each direction.
     */
    protected SizeD _sizeBuffers;
    protected double _dxdyImage;

    protected SimpleDateFormat _df;

    protected float _fLineSpacingMult;

    protected RenderFont _fontPlain;
    protected RenderFont _fontBold;
    protected RenderFont _fontItalic;

    protected FontInfo _fiHeader;
    protected FontInfo _fiLegal;
    protected FontInfo _fiSectionHeader;
    protected FontInfo _fiFormLabel;
    protected FontInfo _fiFormValue;
    protected FontInfo _fiInfo;
}
