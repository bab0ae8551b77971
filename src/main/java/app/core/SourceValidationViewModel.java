/*
 * MediatorLiveData that gathers four translated text values into one ShareData and publishes it
 * only when every slot is filled or optional. The constructor marks which slots are optional. It
 * then subscribes to one translation LiveData per source, each through a SourceChangeCallback that
 * carries the slot index 0 to 3. submitIfValid checks state and emits it through setValue.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import app.likes.ui.FunctionCallback;
import share.ShareData;
import share.SourceInfo;
import translations.TranslationsRepository;
import java.util.Arrays;

public final class SourceValidationViewModel extends MediatorLiveData<ShareData> {
    /**
     * Holds the current snapshot of four values and four optional flags; submitIfValid emits this
     * object.
     */
    public ShareData state;
    public final SourceInfo firstSource;
    public final SourceInfo secondSource;
    public final SourceInfo thirdSource;
    public final SourceInfo fourthSource;


    public SourceValidationViewModel(SourceInfo firstSource, SourceInfo secondSource, SourceInfo thirdSource, SourceInfo fourthSource, TranslationsRepository translationService) {

        this.firstSource = firstSource;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.fourthSource = fourthSource;
        // Starts with empty values and every slot optional.
        this.state = new ShareData("", "", "", "", true, true, true, true);

        // A source whose id is 0 or negative becomes optional; for example, ids 5, 0, 7, 3 give
        // flags false, true, false, false. Reading id here means a null source throws
        // NullPointerException.
        this.state = this.state.copy(this.state.firstValue, this.state.secondValue, this.state.thirdValue, this.state.fourthValue, firstSource.id <= 0, secondSource.id <= 0, thirdSource.id <= 0, fourthSource.id <= 0);

        // The args are copied before the call, so the repository receives its own array.
        LiveData source = translationService.getTranslation(firstSource.id, Arrays.copyOf(firstSource.args, firstSource.args.length));
        SourceChangeCallback SourceChangeCallback =new SourceChangeCallback(this, 0);
        FunctionCallback FunctionCallback0 = new FunctionCallback<String>(SourceChangeCallback);
        addSource(source, FunctionCallback0);

        LiveData source1 = translationService.getTranslation(secondSource.id, Arrays.copyOf(secondSource.args, secondSource.args.length));
        SourceChangeCallback SourceChangeCallback1 =new SourceChangeCallback(this, 1);
        FunctionCallback FunctionCallback1 = new FunctionCallback<String>(SourceChangeCallback1);
        addSource(source1, FunctionCallback1);

        LiveData source2 = translationService.getTranslation(thirdSource.id, Arrays.copyOf(thirdSource.args, thirdSource.args.length));
        SourceChangeCallback SourceChangeCallback2 =new SourceChangeCallback(this, 2);
        FunctionCallback FunctionCallback2 = new FunctionCallback<String>(SourceChangeCallback2);
        addSource(source2, FunctionCallback2);

        LiveData source3 = translationService.getTranslation(fourthSource.id, Arrays.copyOf(fourthSource.args, fourthSource.args.length));
        SourceChangeCallback SourceChangeCallback3 =new SourceChangeCallback(this, 3);
        FunctionCallback FunctionCallback3 = new FunctionCallback<String>(SourceChangeCallback3);
        addSource(source3, FunctionCallback3);
    }

    public final void submitIfValid() {
        boolean valid = false;
        // A slot passes when its source is set and its value is non-empty, or when it is optional.
        // With the flags above and values "a", "", "b", "", the fourth slot fails.
        if ((this.firstSource != null && this.state.firstValue.length() > 0) || this.state.firstOptional) {
            if ((this.secondSource != null && this.state.secondValue.length() > 0) || this.state.secondOptional) {
                if ((this.thirdSource != null && this.state.thirdValue.length() > 0) || this.state.thirdOptional) {
                    if ((this.fourthSource != null && this.state.fourthValue.length() > 0) || this.state.fourthOptional) {
                        valid = true;
                    }
                }
            }
        }
        // If any slot fails, nothing is emitted and the previous value stays.
        if (valid) {
            setValue(this.state);
        }
    }
}
