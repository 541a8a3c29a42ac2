/*
 * Enumerates six feature kinds as plain constants, with no fields or methods.
 */
package feature;

import androidx.annotation.NonNull;

public enum FeatureType {
  @NonNull FACE_DETECTION,
  @NonNull SMART_REPLY,
  @NonNull TRANSLATE,
  @NonNull ENTITY_EXTRACTION,
  @NonNull TOXICITY_DETECTION,
  @NonNull IMAGE_CAPTIONING
}
