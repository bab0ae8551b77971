package common

/** One side of an image size: a pixel count ([app.sizing.PixelDimension]) or undefined. */
abstract class Dimension
