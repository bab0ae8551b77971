package app.setup

/** Made by the view-model module (DispatchLambda id 19); nothing reads a member of it. */
class ViewModelFactory
