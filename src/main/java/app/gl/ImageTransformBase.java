/*
 * Positions one image inside a view for OpenGL drawing. It turns the source size, a quarter-turn
 * rotation and a scale type into per-axis scale factors, keeps the pan, zoom and angle that
 * gestures produce, and packs them into a 4x4 matrix. Rotation changes go through
 * recalculateLayout, which swaps the content dimensions, rescales and resets pan and zoom. View
 * size changes go through setViewSize. Both end in applyPanZoom, which replays the stored pan and
 * zoom through applyGesture so snapping, the visibility limit and the hit bounds stay current.
 */
package app.gl;

import android.net.Uri;
import android.opengl.Matrix;

import gesture.Gesture;

public abstract class ImageTransformBase {
	private final int index;
	/**
	 * Pan values are pixels from the view centre to the content centre, radians is the on-screen
	 * angle, and flipX and flipY toggle between 0 and 1.
	 */
	protected float offsetX, offsetY, scaleX, scaleY, ratioX, ratioY, flipX, flipY, panX, panY, radians;
	private float contentWidth, contentHeight, sourceWidth, sourceHeight, viewWidth, viewHeight;
	protected int rotation = 0;
	/**
	 * Hit box of the zoomed content in the same centred pixel space. Each accepted gesture
	 * refreshes it, and isPointInside reads it.
	 */
	private float boundLeft,boundRight,boundTop,boundBottom;
	protected float baseScale;
	/**
	 * needsInit makes the next applyPanZoom discard pan, zoom and angle.
	 */
	protected boolean panEnabled, rotatable, zoomEnabled, fillMode, needsInit;
	private final boolean snapEnabled;
	protected StringBuilder debugLog2;
	protected float zoom;
	private Uri uri;
	/**
	 * Output of updateMatrix; the two arrays below are scratch space for it.
	 */
	float[] transformMatrix = new float[16];
	private final float[] tempMatrix = new float[16];
	private final float[] rotationMatrix = new float[16];
	protected int scaleType;
	/**
	 * updateMatrix multiplies the vertical translation and the angle term by this, so -1 reverses
	 * the vertical pan and turns the angle into 180 minus it.
	 */
	private int yOrientation =1;
	/**
	 * Starts centred at zoom 1 with pan, zoom and rotation enabled. needsInit is set so the first
	 * applyPanZoom starts clean.
	 */
	public ImageTransformBase(Uri identifier, int viewIndex, int scaleType) {
		this.debugLog2 = new StringBuilder();
		this.debugLog2.append(getClass().getSimpleName());
	    uri = identifier;
	    index = viewIndex;
	    this.scaleType = scaleType;
		panEnabled = true;
		rotatable = true;
		zoomEnabled = true;
		snapEnabled = true;
		offsetX = 0f;
		offsetY = 0f;
		ratioY=ratioX=1F;
		flipX=flipY=0;
		rotation=0;
		scaleY=scaleX=baseScale=zoom=1F;
		needsInit = true;
	}
	/**
	 * Covers the view while keeping the aspect ratio: one axis fills the view and the other
	 * overflows. Content 600x1000 in a 500x1200 view takes the first branch (2.4 >= 1.667), giving
	 * 720x1200, scaleX=1.44 and scaleY=1. The covered size replaces contentWidth and
	 * contentHeight, which applyGesture then uses for snapping and bounds.
	 */
	private void scaleToCover(){
		float w1 ;
		float h1;
		float taskmanbw =  viewHeight;
		float rbwidth = viewWidth ;
		if ( (taskmanbw>=rbwidth ) ){
			if ( (taskmanbw/rbwidth >= contentHeight/contentWidth ) ){
				w1 =  contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				h1 =taskmanbw;
			}else{
				h1 =  contentHeight * rbwidth/contentWidth ;
				w1 = rbwidth;
			}
		}else{
			if ( (rbwidth/taskmanbw >=  contentWidth/contentHeight ) ){
				h1 =   contentHeight *rbwidth/contentWidth ; 
				w1 = rbwidth;
			}else{
				w1 =    contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				h1 =taskmanbw;
			}
		}
		scaleX=w1/ rbwidth;
		scaleY=h1/taskmanbw;
		contentWidth=w1;contentHeight=h1;
	}
	/**
	 * Same covering size as scaleToCover, but it stores the visible fraction and a centring
	 * offset and leaves scale alone. For example, 500/720 gives ratioX=0.694 and offsetX=0.153.
	 */
	private void computeFitInsideCentered(){
		float w1 ;
		float h1 ;
		float taskmanbw =  viewHeight;
		float rbwidth = viewWidth ;
		if ( (taskmanbw>=rbwidth ) ){
			if ( (taskmanbw/rbwidth >= contentHeight/contentWidth ) ){
				w1 =  contentWidth * taskmanbw / contentHeight;
				h1 = taskmanbw;
			}else{
				h1 =  contentHeight * rbwidth/contentWidth ;
				w1 = rbwidth;
			}
		}else{
			if ( (rbwidth/taskmanbw >=  contentWidth/contentHeight ) ){
				h1 =  contentHeight * rbwidth/contentWidth ;
				w1 = rbwidth;
			}else{
				w1 =  contentWidth * taskmanbw / contentHeight;
				h1 = taskmanbw;
			}
		}
		ratioX= viewWidth/w1;
		ratioY = viewHeight/h1;
		offsetX=(1f - ratioX)/2f;
		offsetY=(1f - ratioY)/2f;
	}
	/**
	 * Fits the whole content inside the view while keeping the aspect ratio; here h1 holds the
	 * width and w1 the height. Content 600x1000 in a 500x1200 view becomes 500x833, so scaleX=1
	 * and scaleY=0.694, with bands above and below. The fitted size replaces contentWidth and
	 * contentHeight.
	 */
	private void computeFillOutside(){
		float w1 ;
		float h1 ;
		float taskmanbw =  viewHeight;
		float rbwidth = viewWidth ;
		if ( (taskmanbw>=rbwidth ) ){
			if ( (taskmanbw/rbwidth >= contentHeight/contentWidth ) ){
				w1 =  contentHeight * rbwidth/contentWidth ;
				h1 = rbwidth;
			}else{
				h1 =  contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				w1 =  taskmanbw;
			}
		}else{
			if ( (rbwidth/taskmanbw >=  contentWidth/contentHeight ) ){
				h1 =   contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				w1 = taskmanbw;
			}else{
				w1 =  contentHeight * rbwidth/contentWidth ; 
				h1 =  rbwidth;
			}
		}
		scaleX=h1/ rbwidth;
		scaleY=w1/taskmanbw;
		contentWidth=h1;contentHeight=w1;
	}
	/**
	 * Uses the same fitted size as computeFillOutside but stores view-over-content ratios and
	 * centring offsets, leaving scale and content size alone. In the 500x833 example, ratioY=1.44
	 * and offsetY=-0.22.
	 */
	private void computeFillOutsideCentered(){
		float w1 ;
		float h1 ;
		float taskmanbw =  viewHeight;
		float rbwidth = viewWidth ;
		if ( (taskmanbw>=rbwidth ) ){
			if ( (taskmanbw/rbwidth >= contentHeight/contentWidth ) ){
				w1 =  contentHeight * rbwidth/contentWidth ;
				h1 = rbwidth;
			}else{
				h1 =  contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				w1 =  taskmanbw;
			}
		}else{
			if ( (rbwidth/taskmanbw >=  contentWidth/contentHeight ) ){
				h1 =   contentWidth * taskmanbw/contentHeight; //600*1200/1000=720
				w1 = taskmanbw;
			}else{
				w1 =  contentHeight * rbwidth/contentWidth ; 
				h1 =  rbwidth;
			}
		}
		ratioX = viewWidth /h1;
		ratioY = viewHeight/w1;
		offsetX=(1f - ratioX)/2f;
		offsetY=(1f - ratioY)/2f;
	}
	public float getFlipX() {
		return flipX;
	}
	public float getFlipY() {
		return flipY;
	}
	/**
	 * Goes the opposite way to rotateRight: 0 becomes -90, then 270, so rotation stays in 0..359
	 * before the layout is rebuilt.
	 */
	public void rotateLeft(){
		rotation-=90;
		if (rotation<0)rotation+=360;
		rotation%=360;
		recalculateLayout();
	}


	public int getRotation() {
		return rotation;
	}


	public float getScaleY() {
		return scaleY;
	}


	public float getContentHeight() {
		return contentHeight;
	}


	public float getSourceHeight() {
		return sourceHeight;
	}


	public float getSourceWidth() {
		return sourceWidth;
	}


	public int getIndex() {
		return index;
	}


	public float getContentWidth() {
		return contentWidth;
	}


	public String getDebugLog(){
		return debugLog2.toString();
	}
	public float getOffsetX() {
		return offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public float getScaleX() {
		return scaleX;
	}
	/**
	 * Replays the stored pan and zoom as a combined gesture (state 0). After a reset request it
	 * first substitutes zero pan, unit zoom and zero angle and clears needsInit, so the reset
	 * happens once.
	 */
	protected final void applyPanZoom() {
		float panx=panX, pany=panY, zoom = this.zoom, radians=this.radians;
		if (needsInit){
			needsInit = false;
			panx = pany = radians = this.radians = 0;
			zoom = 1f;
		}
		applyGesture(panx, pany, zoom, radians,0);
	}
	public abstract void drawContent();
	public void onSizeChanged(int width, int height){

	}
	public void resetTransform(){
		needsInit = true;
		applyPanZoom();
	}
	/**
	 * At 90 or 270 degrees the source width and height swap, so the scale is computed for the
	 * turned image. Zoom goes back to 1, and pan and angle are cleared.
	 */
	protected void recalculateLayout(){
		if (rotation%180==0) {
			contentWidth = getSourceWidth();
			contentHeight = getSourceHeight();
		}else{
			contentWidth = getSourceHeight();
			contentHeight = getSourceWidth();
		}
		zoom=1f;
		computeScale();
		resetTransform();
	}
	public void setBaseScale(float baseScale){
		this.baseScale = baseScale;
	}
	public void flipHorizontal(){
		flipX = flipX==1f?0:1f;
	}
	/**
	 * Ignored while rotation is off, so the angle stays at the 0 that setRotatable(false) set.
	 */
	public void setRadians(float r){
		if(rotatable)radians =r;
	}


	public void setZoom(float zoom) {
		this.zoom = zoom;
	}


	public void setPanX(float panX) {
		this.panX = panX;
	}


	public void setPanY(float panY) {
		this.panY = panY;
	}


	public void setViewHeight(float viewHeight) {
		this.viewHeight = viewHeight;
	}


	public void setViewWidth(float viewWidth) {
		this.viewWidth = viewWidth;
	}


	public void setScaleType(int scaleType) {
		this.scaleType = scaleType;
	}


	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
		if(!rotatable)radians = 0f;
	}


	public void flipVertical() {
		flipY = flipY==1f?0:1f;
	}


	public void setRatioY(float ratioY) {
		this.ratioY = ratioY;
	}


	public void setRatioX(float ratioX) {
		this.ratioX = ratioX;
	}


	public void setNeedsInit(boolean needsInit) {
		this.needsInit = needsInit;
	}


	public void setFlipX(float flipX) {
		this.flipX = flipX;
	}


	public void rotateRight() {
		// 270 wraps to 0.
		rotation = (rotation+90)%360;
		recalculateLayout();
	}


	public void setFlipY(float flipY) {
		this.flipY = flipY;
	}


	public void setRotation(int rotation) {
		this.rotation = rotation;
	}


	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}


	public void setContentHeight(float contentHeight) {
		this.contentHeight = contentHeight;
	}


	public void setSourceHeight(float sourceHeight) {
		this.sourceHeight = sourceHeight;
	}


	public void setSourceWidth(float sourceWidth) {
		this.sourceWidth = sourceWidth;
	}


	public void setUri(Uri uri) {
		this.uri = uri;
	}

	/**
	 * Each axis gets content size over view size on its own, e.g. 600/500 gives scaleX=1.2, so the
	 * aspect ratio is not adjusted.
	 */
	protected void computeStretchScale(){
		scaleX = contentWidth/viewWidth;
		scaleY = contentHeight/ viewHeight;
	}
	public void setContentWidth(float contentWidth) {
		this.contentWidth = contentWidth;
	}

	/**
	 * Type 0 fits inside and type 1 covers; with fillMode, both write ratios and offsets instead
	 * of scale. Any other type stretches. A zero content or view size falls back to scale 1 rather
	 * than dividing by zero.
	 */
	protected void computeScale(){
		if(contentWidth==0f|| contentHeight ==0f|| viewHeight ==0f|| viewWidth ==0f){
			scaleY=scaleX=1f;
		}else if(scaleType == 0){
			if(fillMode)computeFillOutsideCentered();
			else computeFillOutside();
		} else if ( (scaleType == 1)  ){
			if(fillMode)computeFitInsideCentered();
			else scaleToCover();
		} else {
			computeStretchScale();
		}
	}
	/**
	 * State 1 stores pan only, state 2 stores zoom only (capped at 3), and any other state stores
	 * both. Snapping and the limit test use the zoom already stored, not the new one. Returns
	 * false and stores nothing when the content would keep less than 80 px inside the view on an
	 * axis. The state 2 angle snap is stored before that test.
	 */
	protected boolean applyGesture(float x, float y, float zoom, float radians, int state){
		if (snapEnabled) {
			// snap the content edges to the view edges when they come close
			float halfW = contentWidth*this.zoom/2, x2 = x+halfW;
			float halfH = contentHeight*this.zoom/2, y1=y-halfH, y2=y+halfH;
			// Example: view 1000 wide, zoomed content 600, x=-190 puts the left edge at -490,
			// within 20 of -500, so x becomes -200 and the edges meet.
			if(Math.abs(x - halfW +viewWidth/2)<20)x=-viewWidth/2+contentWidth*this.zoom/2;
			else if(Math.abs(x2 - viewWidth/2)<20)x=viewWidth/2-contentWidth*this.zoom/2;
			if(Math.abs(y1 + viewHeight/2)<20)y=-viewHeight/2+contentHeight*this.zoom/2;
			else if(Math.abs(y2 - viewHeight/2)<20)y=viewHeight/2-contentHeight*this.zoom/2;
			// Zoom snaps so the zoomed width or height equals the view's when it is within 30 px.
			// The angle snaps to the nearest multiple of pi/2 within 0.08 rad; otherwise it is
			// stored as given.
			if (state == 2 && rotatable){
				float ax = contentWidth*zoom, ay = contentHeight*zoom;
				if (Math.abs(ax - viewWidth)<30) zoom = viewWidth/contentWidth;
				else if (Math.abs(ay - viewHeight)<30) zoom = viewHeight/contentHeight;
				// snap the angle to multiples of 90 degrees
				this.radians = Math.abs(radians - Math.round(radians/(Math.PI/2))*Math.PI/2)<=0.08 ? (float) (Math.round(radians/(Math.PI/2))*Math.PI/2) : radians;
			}
		}
		float aX = contentWidth /2*this.zoom;
		float aY = contentHeight /2*this.zoom;
		float tempPanY2 = y -aY;
		float tempPanY = y +aY;
		float marginXHalf = viewWidth /2 -80;
		float marginYHalf = viewHeight /2 -80;

		// In a view 1000 wide the limit is 420. Content 600 wide at x=730 has its left edge at
		// 430, so the gesture is rejected.
		if(x- aX >marginXHalf || x+ aX <-marginXHalf || tempPanY2 > marginYHalf || tempPanY < -marginYHalf){
			return false;
		}else{
			if (state==1){
				if (panEnabled){
					panX = x;
					panY = y;
				}
			}else if (state==2) {
				if(zoomEnabled){
					this.zoom = zoom;
					if (zoom>3f)this.zoom = 3f;
				}
			}else{
				if (panEnabled){
					panX = x;
					panY = y;
				}
				if(zoomEnabled)this.zoom = zoom;
			}
			// Hit bounds come from the pan and zoom after this gesture is stored.
			boundLeft = panX - contentWidth/2*this.zoom;
			boundRight = panX + contentWidth/2*this.zoom;
			boundTop = panY - contentHeight/2*this.zoom;
			boundBottom = panY + contentHeight/2*this.zoom;
		}
		return true;
	}

	/**
	 * Flips are always cleared, but pan and zoom are reset only when a rotation had to be undone.
	 */
	public void reset(){
		flipX=flipY=0F;
		if(rotation!=0) {
			rotation = 0;
			recalculateLayout();
		}
	}

	public boolean isPointInside(float x, float y){
		return x >= boundLeft && x <= boundRight && y >= boundTop && y <= boundBottom;
	}
	/**
	 * Bit 2 of dragState picks getTouchMajor over getTouchMinor as the zoom value.
	 */
	public boolean applyGestureEvent(Gesture.PointerEvent ev, int dragState, int state){
		return applyGesture(ev.getX(), ev.getY(), (dragState & 2)!=0? ev.getTouchMajor():ev.getTouchMinor(), ev.getAngle(), state);
	}
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public float getBaseScale() {
		return baseScale;
	}


	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}


	public Uri getUri() {
		return uri;
	}


	public float getRadians() {
		return radians;
	}


	public float getZoom() {
		return zoom;
	}
	protected void setYOrientation(int value){
		yOrientation = value;
	}

	public float getPanX() {
		return panX;
	}


	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}


	public float getPanY() {
		return panY;
	}
	final void updateMatrix(){
		Matrix.setIdentityM(transformMatrix, 0);
		// Pan pixels become GL units, in which the view spans 2: panX 250 in a 1000 px view moves
		// 0.5. An unset view size skips this step to avoid dividing by zero.
		if (viewWidth>0 && viewHeight>0) Matrix.translateM(transformMatrix,0, panX*2f/viewWidth, yOrientation*-2*panY/viewHeight,0F);
		// The angle is in degrees about -z.
		Matrix.setRotateM(rotationMatrix, 0, (float) ((1-yOrientation)*90 + yOrientation*(radians * 180f / Math.PI)), 0, 0, -1.0f);
		// multiplyMM needs a result array separate from its inputs, so the translation is copied
		// out first. Vertices end up scaled by zoom times the mode scale, then rotated, then
		// translated.
		System.arraycopy(transformMatrix, 0, tempMatrix, 0, transformMatrix.length);
		Matrix.multiplyMM(transformMatrix, 0, tempMatrix, 0, rotationMatrix, 0);
		Matrix.scaleM(transformMatrix,0,zoom*scaleX,zoom*scaleY,1F);
	}


	public float getViewHeight() {
		return viewHeight;
	}
	/**
	 * Non-positive sizes are ignored. When pan is live and the height-to-width ratio changes by
	 * under 0.05, pan scales with the view: 1000x2000 to 1080x2160 turns panX 100 into 108. The
	 * scale is then recomputed and the pan replayed.
	 */
	public void setViewSize(float width, float height){
		if (width<=0 || height<=0) return;
		// keep the pan position proportional when the aspect ratio barely changes
		if( !needsInit && Math.abs(height/width - viewHeight/ viewWidth)<0.05){
			panX = panX*width/ viewWidth;
			panY = panY*height/ viewHeight;
		}
		viewWidth = width;
		viewHeight = height;
		computeScale();
		applyPanZoom();
	}
	public float getViewWidth() {
		return viewWidth;
	}


	public int getScaleType() {
		return scaleType;
	}


	public float getRatioY() {
		return ratioY;
	}


	public float getRatioX() {
		return ratioX;
	}
}
