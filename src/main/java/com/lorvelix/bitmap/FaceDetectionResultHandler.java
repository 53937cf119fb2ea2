package com.lorvelix.bitmap;

import android.graphics.Bitmap;
import android.util.Size;

import com.ixnolin.faceet.core.business.models.Mode;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class FaceDetectionResultHandler implements FaceResultListener {

  public final LivenessDetector detector;

  public FaceDetectionResultHandler(LivenessDetector detector) {
    this.detector = detector;
  }

  /**
   * Drops frames while stopped or after FINISHED, so late detector results change nothing.
   */
  public void onFaceDetected(ArrayList<DetectedFace> faces, Bitmap bitmap) {
    if (!detector.runningFlag.get() || detector.captureStateLiveData.getValue() == CaptureState.FINISHED)
      return;

    Size imageSize = new Size(bitmap.getWidth(), bitmap.getHeight());

    // Face area is rescaled from the frame's aspect to ASPECT_RATIO; e.g. a 720x1280 frame gives
    // 1.7778, so at that ratio the area is unchanged.
    float cameraRatio = imageSize.getHeight() / (float) imageSize.getWidth();
    ArrayList<DetectedFace> correctedFaces = new ArrayList<>(faces.size());
    for (DetectedFace face : faces) {
      correctedFaces.add(new DetectedFace(face.box, LivenessDetector.ASPECT_RATIO / cameraRatio * face.area, face.keyPoints));
    }

    // Before capture starts, a face only sets faceFoundLiveData once and no status is computed.
    switch (Objects.requireNonNull(detector.captureStateLiveData.getValue())) {
      case BEFORE_START:
        if (!correctedFaces.isEmpty() && !detector.faceFoundLiveData.getValue()) {
          detector.faceFoundLiveData.postValue(true);
        }
        return;
      default:
        break;
    }

    FaceTarget target = detector.target;

    float[][] zones = detector.zones;

    Mode mode = detector.mode;

    FaceStatus status = determineFaceStatus(correctedFaces, target, zones, mode);

    // Up to five consecutive NOT_LOOKING results are swallowed; the sixth is reported.
    if (status == FaceStatus.NOT_LOOKING) {
      if (detector.askewCount < 5) {
        detector.askewCount++;
        status = null;
      }
    } else {
      detector.askewCount = 0;
    }
    if (status == null)
      return;

    // UNKNOWN following a near-ready status is treated as NEED_STEADY so the steady count is not
    // reset by boundary jitter.
    if (status == FaceStatus.UNKNOWN) {
      if (detector.lastStatus == FaceStatus.UNKNOWN || detector.lastStatus == FaceStatus.NOT_FOUND || detector.lastStatus == FaceStatus.NEED_STEADY)
        status = FaceStatus.NEED_STEADY;
    }

    detector.lastStatus = status;

    // advance the capture state and report the status to the user:
    switch (detector.captureStateLiveData.getValue()) {
      case PRE_CAPTURE_START:
        // The first NEED_STEADY after readyFlag is set starts capture immediately; otherwise
        // five steady frames are required.
        if (detector.readyFlag.getAndSet(false) && status == FaceStatus.NEED_STEADY)
          detector.updateSteadyCount(status, CaptureState.CAPTURE_START,  1);
        else
          detector.updateSteadyCount(status, CaptureState.CAPTURE_START,  5);
        detector.statusLiveData.postValue(status);
        break;
      case PRE_CAPTURE_END: {
        if (detector.pendingFlag.get())
          detector.updateSteadyCount(status, CaptureState.CAPTURE_END,  5);

        // Up to 16 NOT_TOO_CLOSE frames are shown as TOO_FAR before the real status is reported.
        if (status == FaceStatus.NOT_TOO_CLOSE) {
          if (detector.tooCloseCount < 16) {
            detector.tooCloseCount++;
            status = FaceStatus.TOO_FAR;
          }
        } else {
          detector.tooCloseCount = 0;
        }
        detector.statusLiveData.postValue(status);
        break;
      }
      case CAPTURE_END: {
        detector.advanceState(status, CaptureState.PRE_CAPTURE_END, CaptureState.FINISHED, 2);
        break;
      }
      case CAPTURE_START: {
        CaptureState startState = CaptureState.PRE_CAPTURE_START;
        // 2D mode finishes after the pre-capture step; 3D continues to PRE_CAPTURE_END.
        CaptureState endState = detector.mode.equals(Mode.MODE_2D) ? CaptureState.FINISHED : CaptureState.PRE_CAPTURE_END;
        detector.advanceState(status, startState, endState, 10);
        break;
      }
    }
    // Zone i covers [low, high); the last zone includes its upper bound.
    if (detector.collectingFlag.get() && status != FaceStatus.NOT_FOUND && status != FaceStatus.NOT_LOOKING) {
      int targetZoneIndex = -1;
      // Only the first face is used; maxNumberOfFaces is 1.
      float position = correctedFaces.get(0).area;
      for (int i = 0; i < zones.length; i++) {
        if (i == zones.length - 1) {
          if (position >= zones[i][0] && position <= zones[i][1]) {
            targetZoneIndex = i;
            break;
          }
        } else if (position >= zones[i][0] && position < zones[i][1]) {
          targetZoneIndex = i;
          break;
        }
      }

      // store the frame in the zone that its face size falls into:
      if (targetZoneIndex != -1) {
        // Each zone bucket holds at most 10 frames; further frames in a full zone are discarded
        // before the finish check.
        if (detector.zoneCollector.buckets.get(targetZoneIndex).size() >= 10) {
          return;
        }
        Bitmap faceBitmap = ImageUtils.cropBitmap(bitmap, correctedFaces.get(0).box);
        CapturedFrame frame = new CapturedFrame(bitmap, correctedFaces.get(0).box);
        // keep the first frame whose face crop is large enough as a spare:
        if (faceBitmap.getWidth() >= LivenessDetector.TARGET_SIZE.getWidth()) {
          BitmapPool zoneCollector = detector.zoneCollector;
          synchronized (zoneCollector) {
            if (zoneCollector.spareBitmap == null) {
              zoneCollector.spareBitmap = bitmap;
            }
          }
        }
        detector.zoneCollector.addToBucket(frame, targetZoneIndex);

        // For the closest zone, the frame with the largest face area is cached.
        if (targetZoneIndex == detector.zones.length - 1) {
          if (detector.lastPosition < correctedFaces.get(0).area) {
            detector.lastPosition = correctedFaces.get(0).area;
            detector.zoneCollector.setCachedBitmap(bitmap);
          }
        }
      }
      // 3D finishes once the closest zone has two frames and the farthest zone has at least one.
      if (detector.zoneCollector.buckets.get(detector.zones.length - 1).size() >= 2
              && !detector.zoneCollector.buckets.get(0).isEmpty() && detector.mode == Mode.MODE_3D) {
        detector.captureStateLiveData.postValue(CaptureState.FINISHED);
      }
    }
  }

  /**
   * Returns NOT_FOUND for no faces, NOT_LOOKING for a tilted or turned head, else a distance/centering
   * status against the zone bounds.
   */
  private FaceStatus determineFaceStatus(ArrayList<DetectedFace> faces, FaceTarget target, float[][] zones, Mode mode) {
    FaceStatus status = null;
    if (faces.isEmpty()) {
      status = FaceStatus.NOT_FOUND;

    } else {
      DetectedFace face = faces.get(0);

      float position = face.area;

      // Roll comes from the line between key points 0 and 1; more than 10 degrees counts as askew.
      float dY = face.keyPoints.get(1).y - face.keyPoints.get(0).y;
      float dX = face.keyPoints.get(1).x - face.keyPoints.get(0).x;

      float roll = (float) (Math.atan2(dY, dX) * 180 / Math.PI);

      if (Math.abs(roll) > 10.0f) {
        status = FaceStatus.NOT_LOOKING;
      } else {
        // the nose (key point 2) should lie near the centre of the face box;
        // its distance from the centre, relative to the box width, shows how far the head is turned.

        double noseOffset =
                Math.sqrt(Math.pow(face.box.centerX() - face.keyPoints.get(2).x, 2) + Math.pow(face.box.centerY() - face.keyPoints.get(2).y, 2));
        float noseOffsetRatio = (float) noseOffset / face.box.width();

        // A nose offset above 20% of the box width counts as askew.
        if (noseOffsetRatio > 0.2) {
          status = FaceStatus.NOT_LOOKING;
        } else {
          if (!target.firstZone) {
            float lowerBound = zones[zones.length - 1][0];
            float upperBound = zones[zones.length - 1][1];

            if (position < lowerBound) {
              float firstLowerBound = zones[0][0];

              // Faces below the last zone but at least 3/7 of the way from zones[0][0] to its
              // upper bound are reported as NOT_TOO_CLOSE.
              if (position >= (upperBound - firstLowerBound) / 7.0f * 3.0f + firstLowerBound)
                status = FaceStatus.NOT_TOO_CLOSE;
              else
                status = FaceStatus.TOO_FAR;
            } else if (position >= lowerBound + 0.05 &&
                    position <= upperBound + 0.15) {
              if (FaceDetectorWrapper.isCentered(
                      target.box, face.box, 180.0f)) {
                status = FaceStatus.NEED_STEADY;
              } else {
                status = FaceStatus.NOT_CENTERED;
              }
            } else if (position > upperBound + 0.15) {
              status = FaceStatus.AWAY;
            } else {
              status = FaceStatus.UNKNOWN;
            }
          } else if (mode == Mode.MODE_3D) {
            float lowerBound3d = zones[0][0];
            float upperBound3d = zones[0][1];
            // In 3D the first zone accepts faces up to 0.1 below its lower bound.
            if (position < lowerBound3d - 0.1) {
              status = FaceStatus.TOO_FAR;
            } else if (position >= lowerBound3d - 0.1 && position <= upperBound3d) {
              if (FaceDetectorWrapper.isCentered(
                      target.box, face.box, 120.0f)) {
                status = FaceStatus.NEED_STEADY;
              } else {
                status = FaceStatus.NOT_CENTERED;
              }
            } else if (position > upperBound3d) {
              status = FaceStatus.AWAY;
            } else {
              status = FaceStatus.UNKNOWN;
            }
          } else {
            float lowerBound2d = zones[0][0];
            float upperBound2d = zones[0][1];
            if (position < lowerBound2d) {
              status = FaceStatus.TOO_FAR;
            } else if (position >= lowerBound2d && position <= upperBound2d - 0.05) {
              if (FaceDetectorWrapper.isCentered(
                      target.box, face.box, 120.0f)) {
                status = FaceStatus.NEED_STEADY;
              } else {
                status = FaceStatus.NOT_CENTERED;
              }
            } else if (position > upperBound2d) {
              status = FaceStatus.AWAY;
            } else {
              status = FaceStatus.UNKNOWN;
            }
          }
        }
      }
    }
    return status;
  }
}
